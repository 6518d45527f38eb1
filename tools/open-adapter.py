#!/usr/bin/env python3
"""The app's adapters override RecyclerView.Adapter's notify* methods, as its own RecyclerView
build allowed; the served recyclerview has them final. This clears the final flag of those
methods in the unpacked RecyclerView$Adapter.class (given as the argument), in place. Nothing else
in the class changes. Run by android-prep.sh after it unpacks the AARs."""
import struct, sys

NAMES = {b"notifyDataSetChanged", b"notifyItemChanged", b"notifyItemInserted", b"notifyItemMoved",
         b"notifyItemRangeChanged", b"notifyItemRangeInserted", b"notifyItemRangeRemoved",
         b"notifyItemRemoved"}
ACC_FINAL = 0x0010
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
         18: 4, 19: 2, 20: 2}

path = sys.argv[1]
data = bytearray(open(path, "rb").read())
count = struct.unpack_from(">H", data, 8)[0]
utf8, pos, i = {}, 10, 1
while i < count:
    tag = data[pos]
    if tag == 1:
        length = struct.unpack_from(">H", data, pos + 1)[0]
        utf8[i] = bytes(data[pos + 3:pos + 3 + length])
        pos += 3 + length
    else:
        pos += 1 + SIZES[tag]
    i += 2 if tag in (5, 6) else 1
pos += 6
pos += 2 + 2 * struct.unpack_from(">H", data, pos)[0]


def members(pos, patch):
    n = struct.unpack_from(">H", data, pos)[0]
    pos += 2
    for _ in range(n):
        access, name = struct.unpack_from(">HH", data, pos)
        if patch and utf8.get(name) in NAMES:
            struct.pack_into(">H", data, pos, access & ~ACC_FINAL)
        attrs = struct.unpack_from(">H", data, pos + 6)[0]
        pos += 8
        for _ in range(attrs):
            pos += 6 + struct.unpack_from(">I", data, pos + 2)[0]
    return pos


members(members(pos, False), True)
open(path, "wb").write(data)
