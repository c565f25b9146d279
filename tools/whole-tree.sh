#!/usr/bin/env bash
# Prints "whole tree: N javac errors in M files": all of src/main/java plus stubs/ and the generated R classes,
# compiled together against the build's class path. Informational; run after `mvn generate-sources`.
# Usage: bash tools/whole-tree.sh [OUTFILE]   (OUTFILE receives javac's messages)
BASE=$(cd "$(dirname "$0")/.." && pwd)
cd "$BASE"
W=$(mktemp -d /tmp/whole-tree.XXXXXX); trap 'rm -rf "$W"' EXIT
OUT=${1:-$W/javac.log}
mvn -B -q -Dstyle.color=never dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile="$W/mvn-cp.txt" >/dev/null 2>&1
X=target/aar/x
CP=$( (tr ':' '\n' < "$W/mvn-cp.txt" | grep -v '\.aar$'; ls "$BASE"/$X/*/classes.jar "$BASE"/$X/*/libs/*.jar 2>/dev/null | grep -v "/$X/test-") | paste -sd:)
find src/main/java stubs -path stubs/lemmy-server -prune -o -name '*.java' -print 2>/dev/null > "$W/args"
[ -d target/generated-sources/r ] && find target/generated-sources/r -name '*.java' >> "$W/args"
mkdir -p "$W/out" "$W/empty"
javac -J-Xmx3g -d "$W/out" -cp "$CP" -sourcepath "$W/empty" -Xmaxerrs 100000 -proc:none -nowarn \
  -encoding UTF-8 --release 17 @"$W/args" > "$OUT" 2>&1
N=$(grep -cE '^[^ ]+\.java:[0-9]+: error:' "$OUT")
M=$(grep -oE '^[^ ]+\.java:[0-9]+: error:' "$OUT" | sed -E 's/:[0-9]+: error://' | sort -u | wc -l)
echo "whole tree: $N javac errors in $M files"
