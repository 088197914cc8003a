#!/bin/sh
# Build step run by pom.xml (generate-sources): unpacks the AARs that Maven cannot put on a class
# path, then lets Debian's aapt make R (for the app and for each AAR that reads its own R) and
# the resource package that Robolectric loads.
set -e
aar="$1"; target="$2"; framework="$3"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$aar/res"
extra=""; resdirs=""
for f in "$aar"/*.aar; do
  name=$(basename "$f" .aar)
  dest="$target/classes"
  [ "$name" = monitor ] && dest="$target/test-classes"
  if unzip -l "$f" classes.jar >/dev/null 2>&1; then
    unzip -p "$f" classes.jar > "$aar/$name.jar"
    unzip -qo "$aar/$name.jar" -d "$dest"
  fi
  if unzip -l "$f" 'res/*' >/dev/null 2>&1; then
    rm -rf "$aar/res/$name"; mkdir -p "$aar/res/$name"
    unzip -qo "$f" 'res/*' -d "$aar/res/$name"
    resdirs="$resdirs -S $aar/res/$name/res"
    pkg=$(unzip -p "$f" AndroidManifest.xml | sed -n 's/.*package="\([^"]*\)".*/\1/p' | head -1)
    extra="$extra:$pkg"
  fi
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res $resdirs $assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "${extra#:}"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=mobi.obletix.dashcam
PROPS
