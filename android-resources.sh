#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aar, puts their classes in TARGET/classes,
# generates R with Debian's aapt for the app, call.log.editor and each library package,
# and packs res/, assets/ and the manifest into TARGET/resources.ap_ for Robolectric.
# Usage: android-resources.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")"
target=$1
framework=$2

res=(-S src/main/res)
packages=(call.log.editor)
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$target/classes"
        fi
    done
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"
