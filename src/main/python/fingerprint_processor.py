"""Prepares a fingerprint image for the Flutter UI.

process_fingerprint takes a Base64 image (PNG, JPEG or BMP) and a mode: "1" gives the 8-bit
grayscale image, "2" the grayscale image with its histogram equalised so the ridges stand out.
It answers JSON text: {"image": Base64 PNG, "width": W, "height": H}, or {"error": message}.
"""
import base64
import binascii
import io
import json

from PIL import Image, ImageOps


def process_fingerprint(image_base64, mode):
    if mode not in ("1", "2"):
        return json.dumps({"error": "unknown mode: %s" % mode})
    try:
        image = Image.open(io.BytesIO(base64.b64decode(image_base64))).convert("L")
    except (binascii.Error, ValueError, OSError) as e:
        return json.dumps({"error": "not an image: %s" % e})
    if mode == "2":
        image = ImageOps.equalize(image)
    out = io.BytesIO()
    image.save(out, format="PNG")
    return json.dumps({
        "image": base64.b64encode(out.getvalue()).decode("ascii"),
        "width": image.width,
        "height": image.height,
    })
