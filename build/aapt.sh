#!/usr/bin/env bash
# Unpacks the androidx AARs (classes onto the class path, res for aapt) and has Debian's aapt make
# R.java and the resource apk (target/resources.ap_) that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=()
packages=()
unpack() { # $1 = AAR folder, $2 = where its classes go
    for aar in "$target"/aar/"$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$(basename "$aar" .aar)"
        [ -d "$dir" ] && continue
        mkdir -p "$dir" "$2"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # aapt2's shorthand for ids, which aapt 1 does not read
            find "$dir/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
            if [ "$1" = main ]; then
                res_args+=(-S "$dir/res")
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
            fi
        fi
    done
}
rm -rf "$target/aar-unpacked"
unpack main "$target/classes"
unpack test "$target/test-classes"
mkdir -p "$target/generated-sources/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/aapt" -F "$target/resources.ap_" \
    -S "$base/src/main/res" -A "$base/src/main/assets" "${res_args[@]}" \
    --extra-packages "$extra"
