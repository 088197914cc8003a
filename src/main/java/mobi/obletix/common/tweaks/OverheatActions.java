package mobi.obletix.common.tweaks;

/** What the app does when the phone overheats (the OverheatActions tweak holds a set of them). */
public enum OverheatActions {
    DimScreen
}
