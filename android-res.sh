#!/bin/bash
# Builds R and the resource package. Run by exec-maven-plugin (generate-sources) in the project dir, after
# dependency:copy-dependencies has put every AAR in target/aar/<scope>/.
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=() pkgs=()
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
  case $aar in $T/aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do        # AAR code onto the class path
    if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi
  done
  if [ $out = $T/classes ]; then                        # main AARs: res, and an R class
    if [ -d "$d"/res ]; then res+=(-S "$d"/res); fi     # for each library whose code uses its own R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)
    if unzip -p "$d"/classes.jar | grep -aF "${p//.//}/R\$" > /dev/null; then pkgs+=($p); fi
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanlevio.video.modelconverter
P
