#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied, puts their
# classes on the class path, builds R and the resources apk with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
build=${1:-target}
aars=$build/aars
out=$build/aar-unpacked
mkdir -p "$out" "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"
res_args=() packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    dest=$build/classes
    case "$name" in androidx.test.*) dest=$build/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    touch "$dir/.done"
  fi
  case "$name" in androidx.test.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
abs=$(cd "$build" && pwd)
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$abs/resources.ap_
android_custom_package=com.example.liudaoxinkang
PROPS
