/*
 * Stand-in for Chaquopy's PyObject: a module, whose functions callAttr runs in a process of the
 * machine's Python 3 with the arguments handed over as JSON on standard input, or a function's
 * result, whose toString is Python's str() of it. A Python exception reaches the caller as a
 * RuntimeException with Python's message.
 */
package com.chaquo.python;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class PyObject {
    private static final String RUNNER =
            "import importlib, json, sys\n"
            + "sys.path.insert(0, sys.argv[1])\n"
            + "try:\n"
            + "    result = getattr(importlib.import_module(sys.argv[2]), sys.argv[3])(*json.load(sys.stdin))\n"
            + "except Exception as e:\n"
            + "    sys.stderr.write('%s: %s' % (type(e).__name__, e))\n"
            + "    sys.exit(1)\n"
            + "sys.stdout.write(str(result))\n";

    private final String module;
    private final String text;

    PyObject(String module, String text) {
        this.module = module;
        this.text = text;
    }

    public PyObject callAttr(String name, Object... args) {
        String executable = System.getProperty("python.executable", "/usr/bin/python3");
        String path = new File("src/main/python").getAbsolutePath();
        try {
            Process process = new ProcessBuilder(executable, "-c", RUNNER, path, module, name).start();
            try (OutputStream in = process.getOutputStream()) {
                in.write(new JSONArray(args).toString().getBytes(StandardCharsets.UTF_8));
            }
            String out = readAll(process.getInputStream());
            String err = readAll(process.getErrorStream());
            if (process.waitFor() != 0) {
                throw new RuntimeException(err);
            }
            return new PyObject(null, out);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    private static String readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        stream.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return text;
    }
}
