#!/usr/bin/env bash
# Unpacks each AAR in $1/aars: its classes.jar into $1/classes, its res/ (if any) with its manifest into $1/aar-res/<aar name>/.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar-res"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  tmp="$target/aar-tmp/$name"
  rm -rf "$tmp"; mkdir -p "$tmp"
  unzip -qo "$aar" -d "$tmp"
  if [ -f "$tmp/classes.jar" ]; then unzip -qo "$tmp/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
    rm -rf "$target/aar-res/$name"; mkdir -p "$target/aar-res/$name"; cp -r "$tmp/res" "$tmp/AndroidManifest.xml" "$target/aar-res/$name/"
  fi
done
