#!/usr/bin/env bash
# Compiles the Java sources listed by kotlin-args.sh against the Kotlin classes, into target/classes.
# args: build-dir
set -euo pipefail
T=$1; W=$T/android
cp -r "$T/kotlin-classes/." "$T/classes/"
javac -nowarn -encoding UTF-8 --release 17 -proc:none -d "$T/classes" -cp "$T/classes:$(cat "$W/jars-compile.txt")" \
  @"$W/javac.files" > "$W/javac.log" 2>&1 || { cat "$W/javac.log"; exit 1; }
