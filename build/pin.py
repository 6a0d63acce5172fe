#!/usr/bin/env python3
"""Writes src/main/res/values/ids.xml and public.xml: every resource that res/ defines keeps its id from the
first commit's R.java (aapt needs an <item type="id"> before it can pin an id). Run from the project's root
after adding resources: python3 build/pin.py"""
import os, re, glob
R = 'src/main/java/com/garsano/sports/R.java'
RES = 'src/main/res'
ids, cls = {}, None
for line in open(R, encoding='utf-8'):
	m = re.match(r'\s*public static final class (\w+)', line)
	if m: cls = m.group(1)
	m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
	if m and cls != 'styleable': ids[(cls, m.group(1))] = int(m.group(2))
defined, layout_ids = set(), set()
for path in glob.glob(RES + '/*/*'):
	folder, name = path.split('/')[-2:]
	kind = folder.split('-')[0]
	text = open(path, encoding='utf-8', errors='ignore').read() if name.endswith('.xml') else ''
	layout_ids |= set(re.findall(r'@\+id/(\w+)', text))
	if kind != 'values':
		defined.add((kind, name.split('.')[0]))
		continue
	if name in ('public.xml', 'ids.xml'): continue
	for tag, attrs in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|item|bool|integer)\b([^>]*)>', text):
		n = re.search(r'name="([^"]+)"', attrs)
		if not n: continue
		t = re.search(r'type="(\w+)"', attrs)
		kind = t.group(1) if tag == 'item' and t else {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
		if tag == 'item' and not t: continue
		defined.add((kind, n.group(1)))
defined |= {('id', i) for i in layout_ids}
for f in ('ids.xml', 'public.xml'):
	p = os.path.join(RES, 'values', f)
	if os.path.exists(p): os.remove(p)
os.makedirs(RES + '/values', exist_ok=True)
with open(RES + '/values/ids.xml', 'w') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for i in sorted(layout_ids):
		out.write('    <item type="id" name="%s"/>\n' % i)
	out.write('</resources>\n')
with open(RES + '/values/public.xml', 'w') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for kind, name in sorted(defined):
		key = (kind, name.replace('.', '_'))
		if key in ids:
			out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[key]))
	out.write('</resources>\n')
