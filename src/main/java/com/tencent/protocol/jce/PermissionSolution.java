/*
 * Describes a permission-handling target for JCE transfer. It holds a type code, a target package
 * and version, a page class, an action, a URI with string parameters, a guide template number, and
 * arrays of guide texts and picture URLs. These map to tags 0 through 9 in the constructor's
 * argument order. writeTo skips null strings, the map and the arrays, and readFrom treats every
 * tag as optional. equals compares all ten fields through JceUtil, and display and displaySimple
 * walk them in tag order for logging.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class PermissionSolution extends JceStruct implements Cloneable {
    /**
     * Static prototypes for readFrom, each with exactly one empty entry from which the reader
     * takes the key, value or element type. They are shared across all instances and filled once
     * at class load.
     */
    static Map<String, String> cache_params;
    static String[] cache_guideText;
    static String[] cache_guidePicUrl;
    public String action = "";
    public String pkgName = "";
    public Map<String, String> params = null;
    public int pkgVersion = 0;
    public int types = 0;
    public String uri = "";
    public String pageClass = "";
    public int guideTemplate = 0;
    public String[] guideText = null;
    public String[] guidePicUrl = null;

    static {
        cache_params = new HashMap();
        cache_params.put("", "");
        cache_guideText = new String[1];
        cache_guideText[0] = "";
        cache_guidePicUrl = new String[1];
        cache_guidePicUrl[0] = "";
    }

    public String className() {
        // Returns the bare type name, while fullClassName adds the package.
        return "PermissionSolution";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.PermissionSolution";
    }

    public PermissionSolution() {
    }

    public PermissionSolution(int types, String pkgName, int pkgVersion, String pageClass, String action, String uri, Map<String, String> params, int guideTemplate, String[] guideText, String[] guidePicUrl) {
        this.types = types;
        this.pkgName = pkgName;
        this.pkgVersion = pkgVersion;
        this.pageClass = pageClass;
        this.action = action;
        this.uri = uri;
        this.params = params;
        this.guideTemplate = guideTemplate;
        this.guideText = guideText;
        this.guidePicUrl = guidePicUrl;
    }

    public int getTypes() {
        return this.types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getPkgVersion() {
        return this.pkgVersion;
    }

    public void setPkgVersion(int pkgVersion) {
        this.pkgVersion = pkgVersion;
    }

    public String getPageClass() {
        return this.pageClass;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUri() {
        return this.uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the stored map itself, so a caller's changes to it alter what the next writeTo
     * sends.
     */
    public Map<String, String> getParams() {
        return this.params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getGuideTemplate() {
        return this.guideTemplate;
    }

    public void setGuideTemplate(int guideTemplate) {
        this.guideTemplate = guideTemplate;
    }

    public String[] getGuideText() {
        return this.guideText;
    }

    /**
     * Stores the caller's array as is; later changes to its elements show up in the next writeTo.
     */
    public void setGuideText(String[] guideText) {
        this.guideText = guideText;
    }

    public String[] getGuidePicUrl() {
        return this.guidePicUrl;
    }

    public void setGuidePicUrl(String[] guidePicUrl) {
        this.guidePicUrl = guidePicUrl;
    }

    /**
     * All ten fields must match; the && chain checks them in tag order and stops at the first
     * difference.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PermissionSolution t = (PermissionSolution) o;
        if (JceUtil.equals(this.types, t.types) && JceUtil.equals(this.pkgName, t.pkgName) && JceUtil.equals(this.pkgVersion, t.pkgVersion) && JceUtil.equals(this.pageClass, t.pageClass) && JceUtil.equals(this.action, t.action) && JceUtil.equals(this.uri, t.uri) && JceUtil.equals(this.params, t.params) && JceUtil.equals(this.guideTemplate, t.guideTemplate) && JceUtil.equals(this.guideText, t.guideText) && JceUtil.equals(this.guidePicUrl, t.guidePicUrl)) {
            return true;
        }
        return false;
    }

    /**
     * Every instance hashes to 0 and prints a stack trace on each call, so all of these objects
     * fall into one bucket of a hash-based collection.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the params map and both string arrays
     * with this instance.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * Primitives at tags 0, 2 and 7 are always written, while the other seven tags appear only
     * when non-null. Example: with types=3, guideTemplate=1 and every reference field set to null,
     * only tags 0, 2 and 7 are written.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.types, 0);
        if (this.pkgName != null) {
            _os.write(this.pkgName, 1);
        }
        _os.write(this.pkgVersion, 2);
        if (this.pageClass != null) {
            _os.write(this.pageClass, 3);
        }
        if (this.action != null) {
            _os.write(this.action, 4);
        }
        if (this.uri != null) {
            _os.write(this.uri, 5);
        }
        if (this.params != null) {
            _os.write(this.params, 6);
        }
        _os.write(this.guideTemplate, 7);
        if (this.guideText != null) {
            _os.write(this.guideText, 8);
        }
        if (this.guidePicUrl != null) {
            _os.write(this.guidePicUrl, 9);
        }
    }

    public void readFrom(JceInputStream _is) {
        // Each primitive is read with its current value as the default, so a missing tag leaves it
        // unchanged. The string reads return null when their tag is absent.
        this.types = _is.read(this.types, 0, false);
        this.pkgName = _is.readString(1, false);
        this.pkgVersion = _is.read(this.pkgVersion, 2, false);
        this.pageClass = _is.readString(3, false);
        this.action = _is.readString(4, false);
        this.uri = _is.readString(5, false);
        this.params = (Map) _is.read(cache_params, 6, false);
        this.guideTemplate = _is.read(this.guideTemplate, 7, false);
        // The one-element prototype arrays act only as type templates, telling the reader to
        // decode an array of strings at tags 8 and 9.
        this.guideText = (String[]) _is.read(cache_guideText, 8, false);
        this.guidePicUrl = (String[]) _is.read(cache_guidePicUrl, 9, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.types, "types");
        _ds.display(this.pkgName, "pkgName");
        _ds.display(this.pkgVersion, "pkgVersion");
        _ds.display(this.pageClass, "pageClass");
        _ds.display(this.action, "action");
        _ds.display(this.uri, "uri");
        _ds.display(this.params, "params");
        _ds.display(this.guideTemplate, "guideTemplate");
        _ds.display(this.guideText, "guideText");
        _ds.display(this.guidePicUrl, "guidePicUrl");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every call but the last passes true to append a field separator; guidePicUrl passes
        // false so no separator trails the line.
        _ds.displaySimple(this.types, true);
        _ds.displaySimple(this.pkgName, true);
        _ds.displaySimple(this.pkgVersion, true);
        _ds.displaySimple(this.pageClass, true);
        _ds.displaySimple(this.action, true);
        _ds.displaySimple(this.uri, true);
        _ds.displaySimple(this.params, true);
        _ds.displaySimple(this.guideTemplate, true);
        _ds.displaySimple(this.guideText, true);
        _ds.displaySimple(this.guidePicUrl, false);
    }
}
