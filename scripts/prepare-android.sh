#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts that Maven itself can't handle:
# unpacks the AARs copied by maven-dependency-plugin (their classes into target/classes, the test
# ones into target/test-classes), links the app's and the AARs' resources with Debian's aapt into
# R.java and target/resources.ap_, and writes the test_config.properties Robolectric reads.
set -euo pipefail
framework_res="$1"
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-unpacked" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"

unpack() { # $1 = folder of AARs, $2 = classes folder
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        # The test scope repeats the main AARs; those are unpacked once, into target/classes.
        [ "$2" != "$target/classes" ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        if [ "$2" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            packages="${packages:+$packages:}$pkg"
        fi
    done
}

res_args=()
packages=""
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework_res" -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.velvilix.watersoftDemo
PROPS
