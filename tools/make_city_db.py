#!/usr/bin/env python3
"""Writes src/main/res/raw/city, the SQLite database behind the address pickers of
EditAddressActivity (unnamed/CityDatabase): table city(_id, root, parent, name), one row per
district, where root is the province, parent the city and name the district. CityDatabase lists
the distinct roots, then the distinct parents of a root, then the names of a root and parent,
each in _id order. A province with a single city (the municipalities) has the province name as
its city, so the picker skips the city step.

Run from the project root: python3 tools/make_city_db.py
"""
import os
import sqlite3

CITIES = [
    ("北京市", "北京市", ["东城区", "西城区", "朝阳区", "海淀区", "丰台区"]),
    ("上海市", "上海市", ["黄浦区", "徐汇区", "长宁区", "浦东新区"]),
    ("天津市", "天津市", ["和平区", "河西区", "南开区"]),
    ("广东省", "广州市", ["越秀区", "天河区", "海珠区", "白云区"]),
    ("广东省", "深圳市", ["福田区", "罗湖区", "南山区", "宝安区"]),
    ("广东省", "珠海市", ["香洲区", "斗门区", "金湾区"]),
    ("江苏省", "南京市", ["玄武区", "秦淮区", "鼓楼区"]),
    ("江苏省", "苏州市", ["姑苏区", "吴中区", "相城区"]),
    ("浙江省", "杭州市", ["上城区", "拱墅区", "西湖区"]),
    ("浙江省", "宁波市", ["海曙区", "江北区", "鄞州区"]),
    ("四川省", "成都市", ["锦江区", "青羊区", "武侯区"]),
]

out = os.path.join("src", "main", "res", "raw", "city")
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, root TEXT, parent TEXT, name TEXT)")
for root, parent, names in CITIES:
    for name in names:
        db.execute("INSERT INTO city (root, parent, name) VALUES (?, ?, ?)", (root, parent, name))
db.commit()
db.execute("VACUUM")
db.close()
