#!/usr/bin/env python3
"""Writes the placeholder drawables of src/main/res/drawable: plain PNGs (one solid shape each,
digits as seven-segment figures) and state lists for the views whose pressed/checked state the
code toggles. Pure Python (zlib + struct). Run from the project root: python3 tools/placeholders.py"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res', 'drawable')

# name: (shape, width, height, colour) -- shape is rect, oval or a seven-segment figure "seg:<c>"
PNGS = {}


def add(names, shape, w, h, colour):
	for n in names.split():
		PNGS[n] = (shape, w, h, colour)


# weather icons (widgets, lists) and their smaller _m variants (home forecast rows)
WEATHER = {
	'sunny': 'F5C518', 'sunny_night': '3B4A8C', 'cloudy1': 'B0BEC5', 'cloudy1_night': '5C6B8A',
	'cloudy4': '78909C', 'cloudy4_night': '455A64', 'shower1': '4FC3F7', 'shower1_night': '0288D1',
	'shower2': '81D4FA', 'shower3': '1976D2', 'tstorm1': '7E57C2', 'tstorm1_night': '4527A0',
	'sleet': 'B39DDB', 'snow1': 'E1F5FE', 'snow1_night': 'B3C7E6', 'snow2': 'F0F8FF',
	'snow3': 'DCEBFA', 'snow4': 'C5DCF5', 'snow5': 'A9CBEF', 'mist': 'CFD8DC',
	'mist_night': '90A4AE', 'fog': 'BCAAA4', 'tick_weather_027': '80CBC4', 'tick_weather_029': 'D7A86E',
}
for n, c in WEATHER.items():
	if n != 'fog':  # fog is also the FogNight sprite, drawn below
		add(n, 'oval', 48, 48, c)
	add(n + '_m', 'oval', 32, 32, c)
add('gw_weather_42_unknown_w', 'oval', 48, 48, '9E9E9E')

# scene backgrounds (stretched to the screen) and sprites of the animated backgrounds
add('bg0_fine_day', 'rect', 64, 64, '3A7BD5')
add('bg0_fine_night', 'rect', 64, 64, '0B1A3A')
add('bg1_cloudy_day', 'rect', 64, 64, '5D7B93')
add('bg1_cloudy_night', 'rect', 64, 64, '1F2D3D')
add('bg_overcast', 'rect', 64, 64, '5A6570')
add('bg_rain', 'rect', 64, 64, '3E5060')
add('bg_rain_night', 'rect', 64, 64, '1A2530')
add('bg14_day_snow', 'rect', 64, 64, '6F8AA3')
add('bg_fog_day', 'rect', 64, 64, '8A959E')
add('bg18_fog_night', 'rect', 64, 64, '2E3640')
add('bg_sand_storm', 'rect', 64, 64, '8C6A3F')
add('bg_thunder_storm', 'rect', 64, 64, '2A2540')
add('bg_na', 'rect', 64, 64, '3F7F6A')
add('kite', 'oval', 32, 32, 'E53935')
add('firefly', 'oval', 12, 12, 'DFFF4F')
add('haily_l', 'oval', 16, 16, 'E0F7FA')
add('na_windmill', 'oval', 48, 48, 'ECEFF1')
add('na_pillar', 'rect', 10, 48, 'CFD8DC')
add('na_point', 'oval', 8, 8, 'FF7043')
add('cloud_shadow', 'oval', 48, 24, '37474F')
for i, c in enumerate(['FFFFFF', 'ECEFF1', 'CFD8DC', 'B0BEC5', 'E3E8EC']):
	add('cloudy_cloud%d' % (i + 1), 'oval', 48, 24, c)
for i, c in enumerate(['90A4AE', '78909C', 'A7B4BC']):
	add('overcast_cloud%d' % (i + 1), 'oval', 64, 32, c)
add('catkin_1', 'oval', 8, 8, 'FFFDE7')
add('catkin_2', 'oval', 8, 8, 'F5F5DC')
add('sand_l', 'oval', 12, 12, 'C49A6C')
add('sand_m', 'oval', 8, 8, 'B5895A')
add('fog_cloud_1', 'oval', 64, 24, 'E0E0E0')
add('fog_cloud_2', 'oval', 64, 24, 'D0D0D0')
add('fog', 'oval', 64, 32, 'CCCCCC')
for n, w, h in [('s', 2, 8), ('m', 3, 12), ('l', 4, 16), ('xl', 5, 20)]:
	add('raindrop_' + n, 'rect', w, h, 'BBDEFB')
for n, s in [('s', 6), ('m', 8), ('l', 12), ('xl', 16), ('xxl', 20)]:
	add('snowflake_' + n, 'oval', s, s, 'FFFFFF')
add('star_flicker', 'oval', 32, 32, 'FFF59D')

# trend dot, calendar marks
add('p', 'oval', 12, 12, 'FFFFFF')
add('typeb_calendar_today', 'rect', 40, 40, 'FF8A65')
add('calendar_jig', 'rect', 2, 12, 'B0BEC5')
add('calendar_cross', 'rect', 12, 2, '90A4AE')
add('calendar_select', 'rect', 40, 40, '4FC3F7')
add('bg_calendar_week', 'rect', 40, 20, '455A64')

# digits: home temperature (m0..m9), widget temperature and time
for d in range(10):
	add('m%d' % d, 'seg:%d' % d, 20, 30, 'FFFFFF')
	add('gw_weather_42_temp_num%d_w' % d, 'seg:%d' % d, 14, 20, 'FFFFFF')
	add('gw_weather_42_time_num%d_w' % d, 'seg:%d' % d, 14, 20, 'FFF59D')
add('main_temp_negative', 'seg:-', 20, 30, 'FFFFFF')
add('gw_weather_42_temp_minus_w', 'seg:-', 14, 20, 'FFFFFF')
add('gw_weather_42_temp_null', 'seg:-', 14, 20, '9E9E9E')

# warning badges, air quality levels
add('blue', 'rect', 24, 12, '1E88E5')
add('yellow', 'rect', 24, 12, 'C99A00')
add('orange', 'rect', 24, 12, 'FB8C00')
add('red', 'rect', 24, 12, 'E53935')
for i, c in enumerate(['00E400', 'FFFF00', 'FF7E00', 'FF0000', '99004C', '7E0023']):
	add('pm_color_%d' % i, 'rect', 16, 16, c)

# settings, skins, app icon
add('app', 'rect', 48, 48, '0288D1')
add('default_skin', 'rect', 48, 48, '26A69A')
add('bg_set_column_item', 'rect', 32, 32, '37474F')
add('bg_set_column_item_press', 'rect', 32, 32, '0288D1')
add('btn_set_menu_item_city', 'rect', 32, 32, '5D8AA8')
add('btn_set_menu_item_city_press', 'rect', 32, 32, '00B0FF')
add('btn_set_menu_item_user', 'rect', 32, 32, '7B6FA8')
add('btn_set_menu_item_user_press', 'rect', 32, 32, 'B388FF')
add('btn_set_menu_item_theme', 'rect', 32, 32, '5DA87B')
add('btn_set_menu_item_theme_press', 'rect', 32, 32, '00E676')
add('btn_auto_update_open', 'rect', 48, 24, '43A047')
add('btn_auto_update_close', 'rect', 48, 24, '757575')

# (selector name, attribute, normal image, normal colour, on image, on colour, w, h)
STATES = [
	('btn_make_drawable', 'pressed', 'btn_makeup', 'AD1457', 'btn_makeup_press', 'F48FB1', 32, 32),
	('btn_car_drawable', 'pressed', 'btn_car', '1565C0', 'btn_car_press', '90CAF9', 32, 32),
	('btn_dress_drawable', 'pressed', 'btn_dress', '6A1B9A', 'btn_dress_press', 'CE93D8', 32, 32),
	('btn_rays_drawable', 'pressed', 'btn_rays', 'E65100', 'btn_rays_press', 'FFCC80', 32, 32),
	('btn_sport_drawable', 'pressed', 'btn_sport', '2E7D32', 'btn_sport_press', 'A5D6A7', 32, 32),
	('btn_set_theme_explorer_drawable', 'pressed', 'btn_set_theme_explorer', '00838F', 'btn_set_theme_explorer_press', '80DEEA', 32, 32),
	('btn_set_theme_down_drawable', 'pressed', 'btn_set_theme_down', '558B2F', 'btn_set_theme_down_press', 'C5E1A5', 32, 32),
	('btn_set_user_select_drawable', 'pressed', 'btn_set_user_no_select', '616161', 'btn_set_user_select', '00C853', 24, 24),
	('btn_interval_select_drawable', 'pressed', 'btn_interval_no_select', '616161', 'btn_interval_select', '00C853', 24, 24),
	('tab_home_drawable', 'checked', 'bg_tab_home', '263238', 'bg_tab_home_press', '0277BD', 32, 32),
	('tab_tendency_drawable', 'checked', 'bg_tab_tendency', '263238', 'bg_tab_tendency_press', '0277BD', 32, 32),
	('tab_life_index_drawable', 'checked', 'bg_tab_life_index', '263238', 'bg_tab_life_index_press', '0277BD', 32, 32),
	('tab_calendar_drawable', 'checked', 'bg_tab_calendar', '263238', 'bg_tab_calendar_press', '0277BD', 32, 32),
	('tab_set_drawable', 'checked', 'bg_tab_set', '263238', 'bg_tab_set_press', '0277BD', 32, 32),
]
SELECTOR = '''<?xml version="1.0" encoding="utf-8"?>
<selector xmlns:android="http://schemas.android.com/apk/res/android">
    <item android:state_%s="true" android:drawable="@drawable/%s" />
    <item android:drawable="@drawable/%s" />
</selector>
'''
for name, attr, normal, nc, on, oc, w, h in STATES:
	add(normal, 'rect', w, h, nc)
	add(on, 'rect', w, h, oc)

# seven segments a..g as (x0, y0, x1, y1) in a 4 x 7 grid
SEG = {'a': (0, 0, 4, 1), 'b': (3, 0, 4, 4), 'c': (3, 3, 4, 7), 'd': (0, 6, 4, 7),
	'e': (0, 3, 1, 7), 'f': (0, 0, 1, 4), 'g': (0, 3, 4, 4)}
DIGITS = {'0': 'abcdef', '1': 'bc', '2': 'abged', '3': 'abgcd', '4': 'fgbc', '5': 'afgcd',
	'6': 'afgedc', '7': 'abc', '8': 'abcdefg', '9': 'abcdfg', '-': 'g'}


def inside(shape, x, y, w, h):
	if shape == 'rect':
		return True
	if shape == 'oval':
		dx = (x + 0.5 - w / 2.0) / (w / 2.0)
		dy = (y + 0.5 - h / 2.0) / (h / 2.0)
		return dx * dx + dy * dy <= 1.0
	# seven-segment figure with a one-sixth margin
	mx, my = w / 6.0, h / 8.0
	gx, gy = (x - mx) * 4.0 / (w - 2 * mx), (y - my) * 7.0 / (h - 2 * my)
	for s in DIGITS[shape[4:]]:
		x0, y0, x1, y1 = SEG[s]
		if x0 <= gx < x1 and y0 <= gy < y1:
			return True
	return False


def png(path, shape, w, h, colour):
	r, g, b = (int(colour[i:i + 2], 16) for i in (0, 2, 4))
	rows = b''
	for y in range(h):
		rows += b'\0' + b''.join(struct.pack('4B', r, g, b, 255 if inside(shape, x, y, w, h) else 0) for x in range(w))

	def chunk(kind, data):
		return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
	with open(path, 'wb') as f:
		f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
			+ chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


if __name__ == '__main__':
	os.makedirs(OUT, exist_ok=True)
	for n, (shape, w, h, c) in sorted(PNGS.items()):
		png(os.path.join(OUT, n + '.png'), shape, w, h, c)
	for name, attr, normal, nc, on, oc, w, h in STATES:
		with open(os.path.join(OUT, name + '.xml'), 'w') as f:
			f.write(SELECTOR % (attr, on, normal))
	print('%d PNGs, %d state lists' % (len(PNGS), len(STATES)))
