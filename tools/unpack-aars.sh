#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, so that plain Maven can use them:
#   $1  file written by maven-dependency-plugin:build-classpath (includeTypes=aar): the .aar paths, ':'-separated
#   $2  folder to unpack into: $2/<groupId>.<artifactId>-<version>/{classes.jar,res/,AndroidManifest.xml,R.txt,...}
#   $3  class output folder: every classes.jar and libs/*.jar is extracted into it
#   $4  the JDK's jar tool (used when `unzip` is not installed; one JVM start per archive, so slower)
#   $5  the local Maven repository (to name folders by groupId)
# Re-unpacks everything when the set of AARs or this script changed; otherwise does nothing.
set -euo pipefail
list_file=$1; out=$2; classes=$3; jar=$4; repo=${5%/}
mkdir -p "$out" "$classes"

aars=$(tr ':' '\n' < "$list_file" | sed '/^$/d' | sort)
stamp="$out/.aar-list"
if [ -f "$stamp" ] && [ "$stamp" -nt "$0" ] && [ "$aars" = "$(cat "$stamp")" ]; then
  echo "unpack-aars: $(echo "$aars" | sed '/^$/d' | wc -l) AARs up to date in $out"; exit 0
fi
rm -rf "$out"; mkdir -p "$out"
# the class folder holds only what this script put there (plus what javac adds after it)
find "$classes" -mindepth 1 -delete
classes=$(cd "$classes" && pwd)

# aapt v1 (Debian's aapt 10.0.0) rejects three aapt2-era constructs that newer AARs use. Rewrite them to
# their aapt v1 equivalents (same meaning) in our unpacked copy; report every file touched.
#  1. <id name="x"/> in values            -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#  2. <attr format=".." name="android:x"/> -> <attr name="android:x"/>      ("Attribute "android:x" has already been defined")
#  3. forward @id/x references in layouts -> @+id/x                        ("No resource found that matches the given name")
sanitize_res() {
  local res=$1 f
  for f in "$res"/values*/*.xml; do
    [ -f "$f" ] || continue
    if grep -qE '<id name=|<attr format="[^"]*" name="android:|<attr name="android:[^"]*" format=' "$f"; then
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$f"
      echo "unpack-aars: aapt v1 fix in ${f#$out/}"
    fi
  done
  for f in "$res"/layout*/*.xml; do
    [ -f "$f" ] || continue
    if grep -q '"@id/' "$f"; then sed -i -E 's#"@id/#"@+id/#g' "$f"; echo "unpack-aars: aapt v1 fix in ${f#$out/}"; fi
  done
}

extract() {  # extract archive $1 into the current directory
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1"; else "$jar" xf "$1"; fi
}

n=0
while IFS= read -r aar; do
  [ -n "$aar" ] || continue
  rel=${aar#$repo/}                       # g/r/o/u/p/artifactId/version/artifactId-version.aar
  version_dir=$(dirname "$rel"); version=$(basename "$version_dir")
  artifact_dir=$(dirname "$version_dir"); artifact=$(basename "$artifact_dir")
  group=$(dirname "$artifact_dir" | tr '/' '.')
  dest="$out/$group.$artifact-$version"
  mkdir -p "$dest"
  (cd "$dest" && extract "$aar")
  for j in "$dest/classes.jar" "$dest"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && extract "$j")
  done
  [ -d "$dest/res" ] && [ "${AAR_RES_SANITIZE:-1}" != 0 ] && sanitize_res "$dest/res"
  n=$((n+1))
done <<< "$aars"
rm -f "$classes/META-INF/MANIFEST.MF"
echo "$aars" > "$stamp"
echo "unpack-aars: unpacked $n AARs into $out"
