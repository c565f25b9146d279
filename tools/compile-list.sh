#!/usr/bin/env bash
# Recomputes the list of src/main/java files that compile today and writes it into pom.xml
# (between <!-- compile-list:begin --> and <!-- compile-list:end -->).
# Fixpoint: compile every file (plus the generated R classes), drop the files javac reports errors
# in, compile the rest again with an empty -sourcepath, until a round is clean.
# Usage: bash tools/compile-list.sh [--no-gen]    (run from anywhere; --no-gen skips the aapt step)
# Also prints the whole-tree figure of the first round.
set -euo pipefail
BASE=$(cd "$(dirname "$0")/.." && pwd)
cd "$BASE"
[ "${1:-}" = "--no-gen" ] || mvn -B -q -Dstyle.color=never generate-sources
W=$(mktemp -d /tmp/compile-list.XXXXXX); trap 'rm -rf "$W"' EXIT
mvn -B -q -Dstyle.color=never dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile="$W/mvn-cp.txt" >/dev/null
X=target/aar/x
CP=$( (tr ':' '\n' < "$W/mvn-cp.txt" | grep -v '\.aar$'; ls "$BASE"/$X/*/classes.jar "$BASE"/$X/*/libs/*.jar 2>/dev/null | grep -v "/$X/test-") | paste -sd:)
# source roots: the app's files and the stand-ins (stubs/); list entries keep their root
# (stubs/lemmy-server, the server stand-in, is a test source root and stays out)
find src/main/java stubs -path stubs/lemmy-server -prune -o -name '*.java' -print 2>/dev/null | sort > "$W/list"
find "$BASE/target/generated-sources/r" -name '*.java' > "$W/r" 2>/dev/null || true
mkdir -p "$W/empty"
round=0
while :; do
  round=$((round+1))
  rm -rf "$W/out"; mkdir -p "$W/out"
  sed "s|^|$BASE/|" "$W/list" > "$W/args"; cat "$W/r" >> "$W/args"
  javac -J-Xmx3g -d "$W/out" -cp "$CP" -sourcepath "$W/empty" -Xmaxerrs 100000 -proc:none -nowarn \
    -encoding UTF-8 --release 17 @"$W/args" > "$W/log" 2>&1 || true
  grep -oE "^$BASE/(src/main/java|stubs)/[^:]+\.java:[0-9]+: error:" "$W/log" | sed -E "s|^$BASE/||; s|:[0-9]+: error:||" | sort -u > "$W/bad" || true
  if [ $round = 1 ]; then
    echo "whole tree: $(grep -cE '^/.*\.java:[0-9]+: error:' "$W/log" || true) javac errors in $(wc -l < "$W/bad") files"
  fi
  rerr=$(grep -E "^$BASE/target/generated-sources/" "$W/log" | head -3 || true)
  if [ -n "$rerr" ]; then echo "generated R sources fail to compile:"; echo "$rerr"; exit 1; fi
  if [ ! -s "$W/bad" ]; then
    if grep -qE ': error:|^error:' "$W/log"; then echo "javac failed without file errors:"; head -20 "$W/log"; exit 1; fi
    break
  fi
  comm -23 "$W/list" "$W/bad" > "$W/list2"; mv "$W/list2" "$W/list"
done
n=$(wc -l < "$W/list")
python3 - "$BASE/pom.xml" "$W/list" <<'PY'
import sys, re
pom, lst = sys.argv[1], sys.argv[2]
s = open(pom).read()
files = [re.sub(r'^(src/main/java|stubs)/', '', l.strip()) for l in open(lst) if l.strip()]
body = ''.join('            <include>%s</include>\n' % f for f in files)
new = re.sub(r'(<!-- compile-list:begin -->\n).*?(\s*<!-- compile-list:end -->)',
             lambda m: m.group(1) + body + m.group(2).lstrip('\n'), s, flags=re.S)
if new == s and files and files[0] not in s: sys.exit('markers not found in pom.xml')
open(pom, 'w').write(new)
PY
echo "compile list: $n of $(find src/main/java stubs -path stubs/lemmy-server -prune -o -name '*.java' -print 2>/dev/null | wc -l) files (src/main/java + stubs) after $round rounds (written to pom.xml)"
