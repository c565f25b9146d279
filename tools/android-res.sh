#!/usr/bin/env bash
# Android build step for plain Maven (run by exec-maven-plugin at generate-sources):
#  1. unpacks each AAR that copy-dependencies put in target/aar/{main,test}: classes.jar and libs/*.jar
#     go into target/classes (test-only AARs into target/test-classes), res/ and R.txt stay in target/aar/x;
#  2. ResFix edits the library res copies so that Debian's aapt 1 and its API-29 framework accept them;
#  3. aapt builds target/resources.ap_ and the app's R class (target/generated-sources/r);
#  4. RGen writes each library's R class, and a copy of the app's R for other packages the code
#     imports an R class from (for example app.image.R), all with the app's ids.
# Usage: android-res.sh BASEDIR TARGETDIR ANDROID_ALL_JAR
set -euo pipefail
BASE=$1; TARGET=$2; ANDROID_ALL=${3:-}
APP_PKG=io.sellalio.lemmy_sync
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
X=$TARGET/aar/x
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$X" "$TARGET/generated-sources"
# one resource step at a time per target/ (several builds may share a checkout)
exec 9>"$TARGET/.android-res.lock"; flock 9

# --- 1. unpack AARs (again only when the set of AARs changed) ---
list=$( (cd "$TARGET/aar/main" && ls *.aar 2>/dev/null; cd "$TARGET/aar/test" 2>/dev/null && ls *.aar 2>/dev/null | sed 's/^/test:/') | sort | md5sum | cut -c1-32)
if [ "$(cat "$X/.stamp" 2>/dev/null)" != "$list" ] || [ ! -f "$TARGET/classes/.aar-unpacked" ]; then
  rm -rf "$X"; mkdir -p "$X"
  for aar in "$TARGET"/aar/main/*.aar; do
    n=$(basename "$aar" .aar); d=$X/$n
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$TARGET/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$TARGET/classes"; done
  done
  for aar in "$TARGET"/aar/test/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar)
    [ -f "$TARGET/aar/main/$n.aar" ] && continue
    d=$X/test-$n; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$TARGET/test-classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$TARGET/test-classes"; done
    rm -rf "$d/res"   # test-only AAR resources are not merged
  done
  for j in "$X"/*/classes.jar "$X"/*/libs/*.jar; do
    case $j in "$X"/test-*) continue;; esac
    [ -f "$j" ] && unzip -Z1 "$j" | grep '\.class$' || true
  done | sort -u > "$X/.aar-classes.txt"
  touch "$TARGET/classes/.aar-unpacked"
  echo "$list" > "$X/.stamp"
  rm -f "$X/.resfixed"
fi

# Drop the app's classes of earlier builds, so that a class whose file was removed or renamed
# cannot be satisfied by a stale copy (javac then recompiles the sources in full).
if [ -f "$X/.aar-classes.txt" ]; then
  (cd "$TARGET/classes" && find . -name '*.class' | sed 's|^\./||' | sort) \
    | comm -23 - "$X/.aar-classes.txt" | (cd "$TARGET/classes" && xargs -r rm -f)
fi

MANIFEST=$BASE/src/main/AndroidManifest.xml
if [ ! -f "$MANIFEST" ]; then echo "android-res: no manifest yet, resources skipped"; exit 0; fi
command -v aapt >/dev/null || { echo "android-res: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }

# --- 2. ResFix on the library copies (once per unpack) ---
libres=()
for d in "$X"/*/; do d=${d%/}; case $(basename "$d") in test-*) continue;; esac
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && libres+=("$d")
done
if [ ! -f "$X/.resfixed" ]; then
  java "$BASE/tools/ResFix.java" "$FRAMEWORK" "$X" "${libres[@]}"
  touch "$X/.resfixed"
fi

# --- 3. aapt ---
# R sources are written to a fresh folder and swapped in at the end, so readers never see half of them
GEN_FINAL=$TARGET/generated-sources/r
GEN=$(mktemp -d "$TARGET/generated-sources/r.tmp.XXXXXX")
trap 'rm -rf "$GEN"' EXIT
args=()
[ -d "$BASE/src/main/res" ] && args+=(-S "$BASE/src/main/res")
for d in "${libres[@]}"; do args+=(-S "$d/res"); done
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK" \
  "${args[@]}" -J "$GEN" --output-text-symbols "$TARGET" -F "$TARGET/resources.ap_"

# --- 4. RGen: library R classes, and app-R copies for other packages the code imports R from ---
libs=()
for d in "${libres[@]}"; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && libs+=("$pkg=$d/R.txt")
done
aliases=()
# packages named by `import X.R;`, and the own package of files that use R.type.name without an import
rpkgs=$( { grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' "$BASE/src/main/java" | sed -E 's/import (.*)\.R;/\1/'
  grep -rlP '(?<![\w.])R\.(anim|animator|array|attr|bool|color|dimen|drawable|font|id|integer|interpolator|layout|menu|mipmap|plurals|raw|string|style|styleable|transition|xml)\.' "$BASE/src/main/java" \
    | xargs -r grep -L '^import .*\.R;' | xargs -r grep -hoP '^package\s+\K[\w.]+' || true; } | sort -u)
for p in $rpkgs; do
  [ "$p" = "$APP_PKG" ] && continue
  [ -f "$BASE/src/main/java/${p//.//}/R.java" ] && continue
  printf '%s\n' "${libs[@]}" | grep -q "^$p=" && continue
  aliases+=("--alias" "$p")
done
java "$BASE/tools/RGen.java" --dropped "$X/dropped-styleable-attrs.txt" --android-all "$ANDROID_ALL" \
  --app-package "$APP_PKG" "${aliases[@]}" "$TARGET/R.txt" "$GEN" "${libs[@]}"
rm -rf "$GEN_FINAL.old"; [ -d "$GEN_FINAL" ] && mv "$GEN_FINAL" "$GEN_FINAL.old"
mv "$GEN" "$GEN_FINAL"; rm -rf "$GEN_FINAL.old"
