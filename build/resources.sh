#!/usr/bin/env bash
# Turns the aar dependencies into a classpath and resources, as an Android build would:
# unpacks each aar's classes into target/classes (the video player's jetified), packs the app's and
# the aars' resources with aapt into target/resources.ap_, and writes an R class for each aar package.
set -euo pipefail
t=target
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$dir/classes"
            case "$name" in
                jiecaovideoplayer-*) find "$dir/classes" -name '*.class' -exec perl -pi -e 's#android/support/v7/#androidx/appcompat/#g' {} + ;;
            esac
        fi
    fi
    [ -d "$dir/classes" ] && cp -r "$dir/classes/." "$t/classes/"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$t/aapt"
mkdir -p "$t/aapt"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_" -J "$t/aapt"
for pkg in "${packages[@]}"; do
    out="$t/generated-sources/r/${pkg//.//}"
    mkdir -p "$out"
    sed "s/^package .*;/package $pkg;/" "$t/aapt/R.java" > "$out/R.java"
done
