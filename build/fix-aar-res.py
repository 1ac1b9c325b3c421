#!/usr/bin/env python3
"""Copies AAR resource folders, rewritten so that aapt v1 and the API-29 framework-res accept them.

Arguments: framework-res.apk, exploded-AAR dir, output dir, then "-S <out>/<name>" pairs naming the AARs to copy.
"""
import os, re, subprocess, sys
import xml.etree.ElementTree as ET

framework, exploded, out = sys.argv[1:4]
names = [os.path.basename(p) for p in sys.argv[5::2]]

dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
known = set(re.findall(r'spec resource 0x01[0-9a-f]{6} android:attr/(\w+)', dump))
ANDROID = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', ANDROID[1:-1])
ET.register_namespace('app', 'http://schemas.android.com/apk/res-auto')
ET.register_namespace('tools', 'http://schemas.android.com/tools')
ET.register_namespace('aapt', 'http://schemas.android.com/aapt')


def unknown_android(name):
    return name.startswith('android:') and name[8:] not in known


def fix_values(root):
    for parent in list(root.iter()):
        for child in list(parent):
            name = child.get('name', '')
            if child.tag in ('macro', 'overlayable', 'staging-public-group', 'staging-public-group-final'):
                parent.remove(child)
            elif child.tag == 'id' and parent is root:
                child.tag = 'item'
                child.set('type', 'id')
                child.text = None
            elif child.tag == 'item' and parent.tag == 'style' and unknown_android(name):
                parent.remove(child)
    for styleable in root.iter('declare-styleable'):
        seen = set()
        for attr in list(styleable):
            name = attr.get('name', '')
            if name in seen or unknown_android(name):
                styleable.remove(attr)
                continue
            seen.add(name)
            if name.startswith('android:') and 'format' in attr.attrib:
                del attr.attrib['format']


def fix_other(root):
    for el in root.iter():
        for key in list(el.attrib):
            if key.startswith(ANDROID) and key[len(ANDROID):] not in known:
                del el.attrib[key]


for name in names:
    src = os.path.join(exploded, name, 'res')
    for folder, _, files in os.walk(src):
        rel = os.path.relpath(folder, src)
        dest = os.path.join(out, name, rel)
        os.makedirs(dest, exist_ok=True)
        for f in files:
            path = os.path.join(folder, f)
            target = os.path.join(dest, f)
            if not f.endswith('.xml'):
                with open(path, 'rb') as i, open(target, 'wb') as o:
                    o.write(i.read())
                continue
            tree = ET.parse(path)
            if rel.split('/')[0].split('-')[0] == 'values':
                fix_values(tree.getroot())
                text = ET.tostring(tree.getroot(), encoding='unicode')
            else:
                fix_other(tree.getroot())
                text = ET.tostring(tree.getroot(), encoding='unicode').replace('="@id/', '="@+id/')
            with open(target, 'w', encoding='utf-8') as o:
                o.write('<?xml version="1.0" encoding="utf-8"?>\n' + text)
