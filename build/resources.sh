#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res to aapt), compiles the app's
# resources with Debian's aapt into R classes and a resources apk, and writes the config that
# Robolectric's binary resource mode reads. Called by the Maven build (generate-sources).
set -euo pipefail
FRAMEWORK=$1
BASE=$(cd "$(dirname "$0")/.." && pwd)
T=$BASE/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes/com/android/tools"
RES_ARGS=() PKGS=()
for aar in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 reads the library res that aapt2 wrote once three forms are rewritten.
    find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' \
      -e 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.sellenix.nfcstartapp
CONF
