#!/usr/bin/env bash
# Puts the AARs' classes on the class path and makes R and the resource package with Debian's aapt (v1).
# Called by the pom in generate-sources with the build directory as its argument.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
exploded=$target/aar-exploded
rm -rf "$exploded" "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$exploded" "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes"

unzip_classes() { # aar dir, destination
  if [ -f "$1/classes.jar" ]; then unzip -qo "$1/classes.jar" -d "$2"; fi
  for jar in "$1"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  return 0
}

packages=()
res_args=()
for aar in "$target"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$exploded/$name
  unzip -qo "$aar" -d "$dir"
  if [ -f "$target/aars/main/$name.aar" ]; then
    unzip_classes "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
      res_args+=(-S "$target/aar-res/$name")
    fi
  else
    unzip_classes "$dir" "$target/test-classes"
  fi
done

python3 "$base/build/fix-aar-res.py" "$framework" "$exploded" "$target/aar-res" "${res_args[@]}"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

# Robolectric reads the binary resources from here.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=io.galvilio.somdoctor
EOF
