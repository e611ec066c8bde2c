#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes.jar and libs/*.jar into the class
# output folders), then compiles the app's resources with theirs through Debian's aapt and writes R.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
work="$target/aar-unpacked"
rm -rf "$work"; mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

res_args=(); packages=()
for scope in compile runtime test; do
  [ -d "$target/aars/$scope" ] || continue
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  for aar in "$target/aars/$scope"/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$work/$name"
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x "META-INF/*" -d "$out" || [ $? -eq 11 ]; }  # 11: nothing but META-INF
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      lines=0; [ -f "$dir/R.txt" ] && lines=$(wc -l < "$dir/R.txt")
      echo "$lines $dir" >> "$work/res.list"
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
# Consumers before their dependencies: the AAR with the longest R.txt first.
while read -r _ dir; do res_args+=(-S "$dir/res"); done < <(sort -rn "$work/res.list")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 16 \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
# The app keeps its own com.landedor.Manifest (the permission that its push receiver uses).
rm -f "$target/generated-sources/r/com/landedor/Manifest.java"
