#!/usr/bin/env bash
# Generates R.java and the resource package of the module it runs in, from src/main/res and the AARs' res.
# Argument: extra R packages beyond the AARs' (colon separated, may be empty).
set -e
T=target
mkdir -p $T/generated-sources/r $T/classes
res=(); [ -d src/main/res ] && res+=(-S src/main/res); pk=(); [ -n "$1" ] && pk+=("$1")
for a in $T/aar/*.aar; do d=${a%.aar}/; mkdir -p "$d"; (cd "$d" && unzip -qo "../$(basename "$a")")
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo "../../$j" -x "META-INF/*" 2>/dev/null || true); done
  [ -d "$d/res" ] && res+=(-S "$d/res") && pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pk[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" "${assets[@]}" -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
