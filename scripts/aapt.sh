#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# <target>/aar/{main,test}, compiles the app's and the AARs' resources with Debian's aapt into R
# classes and <target>/resources.ap_ (the apk Robolectric loads), and puts each AAR's classes into
# target/classes (main) or target/test-classes (test).
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/.." && pwd)"
out="$target/generated-sources/aapt"
rm -rf "$target/aar-unpacked" "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes"

res_args=(-S "$root/src/main/res")
packages=()
for scope in main test; do
    classes="$target/classes"
    [ "$scope" = test ] && classes="$target/test-classes"
    for aar in "$target/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar-unpacked/$scope/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
        done
        [ "$scope" = main ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
        fi
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out" ${extra:+--extra-packages "$extra"} \
    -F "$target/resources.ap_"
