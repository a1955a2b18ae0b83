#!/usr/bin/env bash
# Unpacks every AAR in $1: the whole archive into $3/<name>/ (res/, R.txt, manifest, for the
# resource link), its classes.jar and libs/*.jar into $2, so that kotlinc, kapt, javac and
# surefire find the library classes in this module's output folder.
set -euo pipefail
aars=$1 classes=$2 unpacked=$3
mkdir -p "$classes" "$unpacked"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$unpacked/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  touch "$dir/.done"
done
