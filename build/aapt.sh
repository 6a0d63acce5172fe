#!/usr/bin/env bash
# Unpacks the support AARs and builds the resource table and the library R classes with Debian's aapt.
# The app's R stays the first commit's src/main/java/com/garsano/sports/R.java.
set -e
cd target/aar
for a in *.aar; do n=${a%.aar}; mkdir -p $n; (cd $n && jar xf ../$a); cp $n/classes.jar $n.jar; done
cd ../..
mkdir -p target/generated-sources/r target/classes/com/android/tools
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -S target/aar/recyclerview-v7-25.3.1/res --auto-add-overlay \
  --extra-packages android.support.v7.recyclerview -I /usr/share/android-framework-res/framework-res.apk \
  -F target/resources.ap_ -J target/generated-sources/r
mv target/generated-sources/r/com/garsano/sports/R.java target/aapt-R.java
rm -f target/generated-sources/r/com/garsano/sports/Manifest.java
printf 'android_resource_apk=%s\n' "$PWD/target/resources.ap_" > target/classes/com/android/tools/test_config.properties
# every resource that aapt numbered must keep the first commit's id
python3 - <<'PY'
import re
def ids(path):
	out, cls = {}, None
	for line in open(path):
		m = re.search(r'class (\w+)', line)
		if m: cls = m.group(1)
		m = re.search(r'int (\w+) ?= ?(0x[0-9a-f]+|\d+);', line)
		if m and cls != 'styleable': out[cls, m.group(1)] = int(m.group(2), 0)
	return out
first, made = ids('src/main/java/com/garsano/sports/R.java'), ids('target/aapt-R.java')
bad = ['%s.%s' % k for k in made if k in first and first[k] != made[k]]
if bad: raise SystemExit('R.java and aapt disagree on ' + ' '.join(bad))
PY
