#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource found in src/main/res (file names, values
and @+id names) pinned to the id that src/main/java/com/cn/zenritix/android/R.java gives it.
First (re)writes res/values/ids.xml declaring every id the code (R.id.x) or a res file (@+id/x) names,
since aapt only accepts public ids that a values file defines.
A resource that R.java does not know is reported and nothing is written (exit status 1).
Run from anywhere: python3 tools/public_xml.py"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main')
RES = os.path.join(ROOT, 'res')
RJAVA = os.path.join(ROOT, 'java', 'com', 'cn', 'zenritix', 'android', 'R.java')
OUT = os.path.join(RES, 'values', 'public.xml')
IDS = os.path.join(RES, 'values', 'ids.xml')

VALUE_TYPES = {'string': 'string', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
	'dimen': 'dimen', 'color': 'color', 'style': 'style', 'attr': 'attr', 'bool': 'bool',
	'integer': 'integer', 'plurals': 'plurals', 'drawable': 'drawable', 'fraction': 'fraction'}


def read_r():
	ids, cls = {}, None
	for line in open(RJAVA, encoding='utf-8'):
		m = re.match(r'\s*public static final class (\w+)', line)
		if m:
			cls = m.group(1)
			continue
		m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
		if m and cls != 'styleable':
			ids[(cls, m.group(1))] = int(m.group(2))
	return ids


def scan():
	found = set()
	for d in sorted(os.listdir(RES)):
		base = d.split('-')[0]
		for f in sorted(os.listdir(os.path.join(RES, d))):
			path = os.path.join(RES, d, f)
			if base == 'values':
				if f == 'public.xml':
					continue
				for el in ET.parse(path).getroot():
					name = el.get('name')
					if el.tag == 'item':
						found.add((el.get('type'), name))
					elif el.tag == 'declare-styleable':
						found.update(('attr', a.get('name')) for a in el if ':' not in a.get('name'))
					elif el.tag in VALUE_TYPES:
						found.add((VALUE_TYPES[el.tag], name))
			else:
				found.add((base, f.split('.')[0]))
			if f.endswith('.xml'):
				text = open(path, encoding='utf-8').read()
				found.update(('id', n) for n in re.findall(r'"@\+id/(\w+)"', text))
	return found


def write_ids():
	names = set()
	for top, dirs, files in os.walk(os.path.join(ROOT, 'java')):
		for f in files:
			if f.endswith('.java') and f != 'R.java':
				names.update(re.findall(r'\bR\.id\.(\w+)', open(os.path.join(top, f), encoding='utf-8').read()))
	for top, dirs, files in os.walk(RES):
		for f in files:
			if f.endswith('.xml') and f not in ('public.xml', 'ids.xml'):
				names.update(re.findall(r'"@\+id/(\w+)"', open(os.path.join(top, f), encoding='utf-8').read()))
	with open(IDS, 'w', encoding='utf-8') as out:
		out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
		out.writelines('    <item name="%s" type="id" />\n' % n for n in sorted(names))
		out.write('</resources>\n')


def main():
	write_ids()
	ids = read_r()
	found = scan()
	key = lambda k: (k[0], k[1].replace('.', '_'))  # R.java spells style dots as _
	missing = sorted(k for k in found if key(k) not in ids)
	for t, n in missing:
		print('not in R.java: %s/%s' % (t, n), file=sys.stderr)
	if missing:
		return 1
	with open(OUT, 'w', encoding='utf-8') as out:
		out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by tools/public_xml.py from R.java; do not edit. -->\n<resources>\n')
		for t, n in sorted(found, key=lambda k: ids[key(k)]):
			out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (t, n, ids[key((t, n))]))
		out.write('</resources>\n')
	print('%d resources pinned in %s' % (len(found), os.path.relpath(OUT)))
	return 0


if __name__ == '__main__':
	sys.exit(main())
