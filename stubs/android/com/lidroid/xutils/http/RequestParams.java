// Stand-in for xUtils' RequestParams: the body parameters of a request, text or file, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    /** Each entry is {name, String or File}. */
    final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
    }

    public List<Object[]> getBodyParams() {
        return bodyParams;
    }

    /** A file among the parameters makes the body multipart. */
    public boolean hasFile() {
        for (Object[] p : bodyParams) {
            if (p[1] instanceof File) return true;
        }
        return false;
    }
}
