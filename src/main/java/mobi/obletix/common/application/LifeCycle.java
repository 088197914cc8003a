package mobi.obletix.common.application;

/** The life cycle of the application's main screen. */
public enum LifeCycle {
    Started, Resumed, Paused, Stopped, Destroyed
}
