#!/usr/bin/env bash
# Puts the androidx aars on the classpath and generates R classes and the resource apk with Debian's aapt.
# Usage: android-res.sh <build dir> <generated R dir>
set -euo pipefail
cd "$(dirname "$0")/.."
build=$1 gen=$2
aar=$build/aar
rm -rf "$aar" "$gen" && mkdir -p "$aar" "$gen" "$build/classes" "$build/test-classes"
res_args=() packages=()
for f in "$build"/aars/test/*.aar; do
    name=$(basename "$f" .aar)
    dest=$build/classes
    [ -f "$build/aars/main/$name.aar" ] || dest=$build/test-classes
    unzip -qo "$f" -d "$aar/$name"
    [ -f "$aar/$name/classes.jar" ] && unzip -qo "$aar/$name/classes.jar" -d "$dest"
    if [ "$dest" = "$build/classes" ] && [ -d "$aar/$name/res" ]; then
        # aapt v1 does not take <id name="x"/> in values files
        find "$aar/$name/res" -path '*values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
        res_args+=(-S "$aar/$name/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/$name/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf "$build/classes/META-INF" "$build/test-classes/META-INF"
# android:attr/lStar (API 31) is missing from Debian's framework-res: a tiny extra android package declares it
mkdir -p "$aar/lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$aar/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
    > "$aar/lstar/res/values/attrs.xml"
aapt package -f -x -M "$aar/lstar/AndroidManifest.xml" -S "$aar/lstar/res" -F "$aar/lstar.apk"
apk=$build/resources.ap_
aapt package -f -m --auto-add-overlay --non-constant-id --custom-package com.velsatro.fqmsfmodule \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -I "$aar/lstar.apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$apk" 2> "$aar/aapt.log" \
    || { cat "$aar/aapt.log"; exit 1; }
mkdir -p "$build/test-classes/com/android/tools"
cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(realpath "$apk")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_merged_assets=$(realpath src/main/assets)
android_custom_package=com.velsatro.fqmsfmodule
PROPS
