#!/usr/bin/env bash
# Lists the sources of the build (src/main/java and stubs/, less pom.xml's exclusion list) and writes
# the argument files of kotlinc (with the Kotlin Android Extensions plugin) and of javac.
# args: basedir build-dir app-package excluded(comma separated, under src/main/java) android-extensions-jar
set -euo pipefail
BASE=$1; T=$2; PKG=$3; EXCL=$4; EXT=$5; W=$T/android
mkdir -p "$W" "$T/kotlin-classes"
IFS=',' read -ra EX <<< "$(echo "$EXCL" | tr -d " \n\t")"
DIRS=("$BASE/src/main/java"); if [ -d "$BASE/stubs" ]; then DIRS+=("$BASE/stubs"); fi
{ find "${DIRS[@]}" -type f \( -name '*.kt' -o -name '*.java' \)
  find "$T/generated-sources/r" -name '*.java'; } | sort > "$W/all-sources.txt"
for e in "${EX[@]}"; do [ -n "$e" ] && grep -vxF "$BASE/src/main/java/$e" "$W/all-sources.txt" > "$W/s.tmp" && mv "$W/s.tmp" "$W/all-sources.txt"; done
grep '\.java$' "$W/all-sources.txt" > "$W/javac.files" || true
CP="$T/classes:$(cat "$W/jars-compile.txt")"
{ echo "-no-stdlib"; echo "-no-reflect"; echo "-nowarn"; echo "-jvm-target"; echo "17"
  echo "-Xskip-metadata-version-check"; echo "-Xnullability-annotations=@android.annotation:ignore"
  echo "-Xplugin=$EXT"; echo "-P"; echo "plugin:org.jetbrains.kotlin.android:package=$PKG"
  echo "-P"; echo "\"plugin:org.jetbrains.kotlin.android:variant=main;$BASE/src/main/res\""
  echo "-cp"; echo "\"$CP\""; echo "-d"; echo "$T/kotlin-classes"
  sed 's/.*/"&"/' "$W/all-sources.txt"; } > "$W/kotlinc.args"
