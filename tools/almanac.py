#!/usr/bin/env python3
# Writes the almanac assets almanac2010.xml ... almanac2020.xml (read by ZodiacActivity through
# XMLHandlerHuangLi) into the folder given as the only argument. One <menu> per day, holding
# <date>yyyy-MM-dd</date><lasttime>year/month/day ganzhi</lasttime><about>8 fields split by ;</about>.
# No text at all between tags: the handler keeps whatever text it has not consumed.
# Usage: python3 tools/almanac.py target/assets
import datetime, math, os, sys

STEMS = "甲乙丙丁戊己庚辛壬癸"
BRANCHES = "子丑寅卯辰巳午未申酉戌亥"
# Solar terms by the sun's longitude, 15 degrees apart, starting at 0 degrees.
TERMS = ("春分 清明 谷雨 立夏 小满 芒种 夏至 小暑 大暑 立秋 处暑 白露 秋分 寒露 霜降 立冬 "
	"小雪 大雪 冬至 小寒 大寒 立春 雨水 惊蛰").split()
NONE = "无"
EPOCH = datetime.date(1900, 1, 31)  # a 甲辰 day, number 40 of the sixty


def ganzhi(n):
	return STEMS[n % 10] + BRANCHES[n % 12]


def longitude(moment):
	"""Apparent solar longitude in degrees for a UTC datetime (low-precision formula, about 1 minute of Delta T)."""
	t = (moment - datetime.datetime(2000, 1, 1, 11, 59)).total_seconds() / 86400.0 / 36525.0
	l0 = 280.46646 + 36000.76983 * t
	m = math.radians(357.52911 + 35999.05029 * t)
	c = (1.914602 - 0.004817 * t) * math.sin(m) + 0.019993 * math.sin(2 * m) + 0.000289 * math.sin(3 * m)
	omega = math.radians(125.04 - 1934.136 * t)
	return (l0 + c - 0.00569 - 0.00478 * math.sin(omega)) % 360.0


def lon_at_midnight(day):
	# Midnight of the day in China (UTC+8).
	return longitude(datetime.datetime(day.year, day.month, day.day) - datetime.timedelta(hours=8))


def entry(day):
	start = lon_at_midnight(day)
	end = lon_at_midnight(day + datetime.timedelta(days=1))
	term = TERMS[int(end // 15)] if int(start // 15) != int(end // 15) else NONE
	# Solar month, 0 = 寅 month beginning at 立春 (315 degrees); a term's day counts in the new month.
	month = int(((end - 315.0) % 360.0) // 30)
	year = day.year - 1 if day.month <= 2 and month >= 10 else day.year
	ystem = (year - 4) % 10
	mstem = (ystem % 5 * 2 + 2 + month) % 10
	mbranch = (month + 2) % 12
	lasttime = "/".join((ganzhi(year - 4), STEMS[mstem] + BRANCHES[mbranch],
		ganzhi((day - EPOCH).days + 40)))
	about = ";".join([NONE] * 7 + [term])
	return "<menu><date>%s</date><lasttime>%s</lasttime><about>%s</about></menu>" % (
		day.isoformat(), lasttime, about)


def main(folder):
	os.makedirs(folder, exist_ok=True)
	for year in range(2010, 2021):
		day, menus = datetime.date(year, 1, 1), []
		while day.year == year:
			menus.append(entry(day))
			day += datetime.timedelta(days=1)
		with open(os.path.join(folder, "almanac%d.xml" % year), "w", encoding="utf-8") as f:
			f.write('<?xml version="1.0" encoding="UTF-8"?><almanac>' + "".join(menus) + "</almanac>")


if __name__ == "__main__":
	main(sys.argv[1])
