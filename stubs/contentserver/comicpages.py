#!/usr/bin/env python3
"""Part of the stand-in for the app's content server: wrote the pictures of the catalogue's comic
(data/books/20001/chapters/*/), each page a plain solid-colour PNG of 60 x 80.

Usage: comicpages.py FILE RRGGBB [FILE RRGGBB ...]
"""
import struct, sys, zlib

def png(path, rgb, width=60, height=80):
	def chunk(kind, data):
		return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
	rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
	with open(path, "wb") as out:
		out.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
				+ chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

if __name__ == "__main__":
	for path, colour in zip(sys.argv[1::2], sys.argv[2::2]):
		png(path, bytes.fromhex(colour))
