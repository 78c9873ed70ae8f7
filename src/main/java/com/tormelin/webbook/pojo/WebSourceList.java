/*
 * Holds a code, a message and a list of WebSource entries, which start as 0, empty and an empty
 * list. WebSource is an inner class, so each one needs an enclosing WebSourceList.
 */
package com.tormelin.webbook.pojo;

import java.util.ArrayList;
import java.util.List;

public class WebSourceList {
    public int code = 0;
    public String msg = "";

    public List<WebSource> result = new ArrayList<WebSource>();

    public class WebSource{
        public long id;
        public String url;
        public String siteid;
        public String source;
        public String bookid;
        public String name;
        public String showsource;
        public long mainchapterid;
        public int current;

    }

}
