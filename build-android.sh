#!/usr/bin/env bash
# Called by the pom (generate-sources): explodes every AAR dependency, puts its classes into
# target/classes, and runs Debian's aapt over the app's res and the AARs' res to make R and the resource APK.
# Arguments: <target dir> <local Maven repository> <framework-res.apk>
set -euo pipefail
target=$1 repo=$2 framework=$3
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=() packages=()
while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    rel=${aar#"$repo"/}
    name=$(dirname "$(dirname "$rel")" | tr / .)
    dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
        done
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$package" ] && packages+=("$package")
    # AndroidX res clash with support 28: their packages stay in R, their res stay out
    if [ -d "$dir/res" ] && [[ $name != androidx.* ]]; then res_args+=(-S "$dir/res"); fi
done < "$target/aars.txt"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
