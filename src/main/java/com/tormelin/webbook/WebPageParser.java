/*
 * Turns web pages into reading text. fetchPage downloads a URL and picks a charset from the
 * requested encoding, the response header or a byte-order mark. It then narrows the body with
 * capture-group regexes and applies find-and-replace rules. readLocalPageText sniffs the charset
 * of a saved HTML file and strips its markup with stripHtml. Most failures are caught and printed,
 * and the helpers fall back to the input text or an empty string.
 */
package com.tormelin.webbook;

import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.webbook.pojo.IdData;
import com.tormelin.util.file.FileBytes;
import com.nd.net.http.ConnectionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class WebPageParser {

    /**
     * Script and style blocks are removed together with their contents first, so their code text
     * does not survive the generic tag pass. <br> and <br/> become newlines before that pass would
     * delete them. Flag 2 is Pattern.CASE_INSENSITIVE, but the <br> replacements are
     * case-sensitive, so <BR> is simply removed.
     */
    public static String stripHtml(String content) {
        try {
            String htmlStr = content;

            // 过滤script标签
            Pattern p_script = Pattern.compile("<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>", 2);
            Matcher m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); // 过滤script标签

            // 过滤style标签
            Pattern p_style = Pattern.compile("<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>", 2);
            Matcher m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); // 过滤style标签

            htmlStr = htmlStr.replaceAll("<br>", "\n");
            htmlStr = htmlStr.replaceAll("<br/>", "\n");

            // 过滤html标签
            Pattern pattern = Pattern.compile("<[^>]+>", 2);
            Matcher matcher = pattern.matcher(htmlStr);
            htmlStr = matcher.replaceAll(""); // 过滤html标签
            htmlStr = htmlStr.replaceAll("&lt;", "<");
            htmlStr = htmlStr.replaceAll("&gt;", ">");
            htmlStr = htmlStr.replaceAll("&apos;", "'");
            htmlStr = htmlStr.replaceAll("&quot;", "\"");
            htmlStr = htmlStr.replaceAll("&ndash;", "\u2013");
            htmlStr = htmlStr.replaceAll("&mdash;", "\u2014");
            htmlStr = htmlStr.replaceAll("&lsquo;", "\u2018");
            htmlStr = htmlStr.replaceAll("&rsquo;", "\u2019");
            htmlStr = htmlStr.replaceAll("&ldquo;", "\u201c");
            htmlStr = htmlStr.replaceAll("&rdquo;", "\u201d");
            htmlStr = htmlStr.replaceAll("&Prime;", "\u2033");
            htmlStr = htmlStr.replaceAll("&oline;", "\u203e");
            htmlStr = htmlStr.replaceAll("&hellip;", "\u2026");
            htmlStr = htmlStr.replaceAll("&permil;", "\u2030");
            htmlStr = htmlStr.replaceAll("&prime;", "\u2032");
            // &amp; is decoded last so that "&amp;lt;" ends as the literal "&lt;" instead of being
            // decoded twice into "<".
            htmlStr = htmlStr.replaceAll("&amp;", "&");

            return htmlStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Concatenates group 1 of every match of every non-empty regex, in list order; if nothing is
     * captured, the whole body comes back unchanged. For example, "<p>(.*?)</p>" on
     * "<p>a</p><p>b</p>" gives "ab". A regex without a capturing group makes group(1) throw, and
     * the catch then returns whatever text was gathered so far.
     */
    public static String extractByRegexes(String bodys, List<String> regexes) {
        String text = "";
        try {
            for (String regex : regexes) {
                if (regex != null && regex.length() > 0) {
                    Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(bodys);
                    while (matcher.find()) {
                        text = text + matcher.group(1);
                    }
                }
            }
            if (TextUtils.isEmpty(text)) {
                return bodys;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bodys = text;
        return bodys;
    }

    /**
     * Reads the whole file, decodes it with the sniffed charset, keeps the text from the first
     * "<body" onward and strips markup. It returns "" on I/O failure or when the file is too large
     * to hold in memory. GBK is assumed unless a charset= declaration is found.
     */
    public static String readLocalPageText(String path) {
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(path);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            String charset = "GBK";
            boolean getCharset = false;
            while ((len = inStream.read(buffer)) != -1) {
                // Only chunks read before a charset is found are scanned, and each 1024-byte chunk
                // is searched on its own. The value runs up to the next double quote; for example,
                // content="text/html; charset=gbk" yields gbk.
                if (!getCharset) {
                    String htmlText = new String(buffer);
                    int index = htmlText.toLowerCase().indexOf("charset=");
                    if (index >= 0) {
                        int start = index + "charset=".length();
                        if (start < htmlText.length() && htmlText.charAt(start) == '"') {
                            start++;
                        }
                        int end = htmlText.indexOf("\"", start);
                        if (end > start) {
                            charset = htmlText.substring(start, end);
                            getCharset = true;
                        }
                    }
                }
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            inStream.close();
            // An unknown charset name throws here, which lands in the catch and gives an empty
            // result.
            String html = new String(data, charset);
            int index = html.indexOf("<body");
            if (index >= 0) {
                html = html.substring(index);
            }
            html = stripHtml(html);
            return html;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            return "";
        } finally {
            FileBytes.close(inStream);
        }
        return "";
    }

    public static String fetchPage(String strURL, List<String> regexes, String encoding, List<IdData.RegexInfo> replaces) {
        String content = "";
        InputStream in = null;
        boolean hasDecodeUnicode = false;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        HttpURLConnection con = null;
        try {
            Uri uri = Uri.parse(strURL);
            URL url = new URL(strURL);
            con = (HttpURLConnection) url.openConnection();
            ConnectionHelper.prepare(strURL, con);
            con.setDoOutput(false);
            con.setRequestProperty("Content-type", "text/html");
            con.setRequestProperty("Accept-Charset", "utf-8");
            con.setRequestProperty("contentType", "utf-8");

            con.setRequestProperty("Host", uri.getHost());
            con.setConnectTimeout(3000);
            // Reading a response header connects and sends the request, so every request setting,
            // including the 3-second timeout, must stay above this call.
            String enconding = con.getContentEncoding();
            if (con.getResponseCode() == 200) {
                // After unwrapping gzip, the header value is cleared so the charset comes from
                // detection below rather than being taken as "gzip".
                if ("gzip".equalsIgnoreCase(enconding)) {
                    in = new GZIPInputStream(con.getInputStream());
                    enconding = null;
                } else {
                    in = con.getInputStream();
                }
                String charsetName;
                // Charset choice in order: the utf8-php marker, then the host substring check,
                // then byte-order-mark sniffing (with encoding as fallback) when no content
                // encoding was reported.
                if (encoding.equalsIgnoreCase("utf8-php")) {
                    charsetName = "UTF-8";
                    hasDecodeUnicode = true;
                } else if (strURL.indexOf("m.baidu.com") > -1) {
                    charsetName = "UTF-8";
                } else if (TextUtils.isEmpty(enconding)) {
                    in = new BufferedInputStream(in);
                    charsetName = detectCharset(in, encoding);
                } else
                    charsetName = enconding;
                reader = new InputStreamReader(in, charsetName);
                bufferedReader = new BufferedReader(reader);
                StringBuffer contentBuffer = new StringBuffer();
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    contentBuffer.append(line);
                }
                content = contentBuffer.toString();
                bufferedReader.close();
                reader.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileBytes.close(bufferedReader);
            FileBytes.close(reader);
            FileBytes.close(in);
            if (con != null) {
                con.disconnect();
            }
        }

        if (hasDecodeUnicode) {
            content = decodeUnicodeEscapes(content);
            content = extractByRegexes(content, regexes);
            content = applyReplaceRules(content, replaces);
            return content;
        }
        content = extractByRegexes(content, regexes);
        content = applyReplaceRules(content, replaces);
        return content;
    }

    private static String decodeUnicodeEscapes(String string) {
        StringBuffer sb = new StringBuffer(string.length());
        int i = 0;
        int len = string.length();
        char aChar;
        int value;
        while (i < len) {
            try {
                aChar = string.charAt(i++);
                if (aChar == '\\') {
                    aChar = string.charAt(i++);
                    switch (aChar) {
                        case 'u':
                            value = 0;
                            for (int j = 0; j < 4; j++) {
                                aChar = string.charAt(i++);
                                switch (aChar) {
                                    case '0':
                                    case '1':
                                    case '2':
                                    case '3':
                                    case '4':
                                    case '5':
                                    case '6':
                                    case '7':
                                    case '8':
                                    case '9':
                                        value = (value << 4) + aChar - '0';
                                        break;
                                    case 'a':
                                    case 'b':
                                    case 'c':
                                    case 'd':
                                    case 'e':
                                    case 'f':
                                        value = (value << 4) + 10 + aChar - 'a';
                                        break;
                                    case 'A':
                                    case 'B':
                                    case 'C':
                                    case 'D':
                                    case 'E':
                                    case 'F':
                                        value = (value << 4) + 10 + aChar - 'A';
                                        break;
                                    default:
                                        throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                                }

                            }
                            sb.append((char) value);
                            break;
                        case 't':
                            aChar = '\t';
                            sb.append(aChar);
                            break;
                        case 'r':
                            aChar = '\r';
                            sb.append(aChar);
                            break;
                        case 'n':
                            aChar = '\n';
                            sb.append(aChar);
                            break;
                        case 'f':
                            aChar = '\f';
                            sb.append(aChar);
                            break;
                        default:
                            sb.append(aChar);
                    }
                } else if (aChar != '\\') {
                    sb.append(aChar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Applies rules in list order, skips any with an empty orgin, and stores a null replace back
     * into the shared rule object as "". Type 1 uses orgin as a case-insensitive pattern but
     * replaces each matched text literally. Type 2 is a case-sensitive replaceAll in which $ group
     * references in replace apply. Any other type does nothing. A rule that throws stops
     * processing, and the text as it stands is returned.
     */
    private static String applyReplaceRules(String bodys, List<IdData.RegexInfo> replaces) {
        String text = bodys;
        try {
            for (IdData.RegexInfo info : replaces) {
                if (TextUtils.isEmpty(info.orgin)) {
                    continue;
                }
                if (info.replace == null) {
                    info.replace = "";
                }
                if (info.type == 1) {
                    // matches are searched in the original text, replacements applied to the result
                    Pattern pattern = Pattern.compile(info.orgin, Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(bodys);
                    // For example, orgin "ad\\d" on "ad1 AD2" finds "ad1" and "AD2", and both are
                    // then replaced everywhere in text.
                    while (matcher.find()) {
                        String key = matcher.group();
                        text = text.replace(key, info.replace);
                    }
                } else if (info.type == 2) {
                    text = text.replaceAll(info.orgin, info.replace);
                }
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Peeks at the first three bytes through mark/reset, so the stream must support mark. A UTF-8
     * BOM (-17, -69, -65 as signed bytes) is skipped so it never reaches the reader, while the
     * UTF-16 marks are left in the stream. An empty encoding falls back to gb2312 when no mark
     * matches.
     */
    private static String detectCharset(InputStream inputStream, String encoding) {
        if (TextUtils.isEmpty(encoding))
            encoding = "gb2312";
        try {
            byte[] head = new byte[3];
            inputStream.mark(3);
            inputStream.read(head);
            inputStream.reset();

            if (head[0] == -17 && head[1] == -69 && head[2] == -65) {
                encoding = "UTF-8";    //带BOM
                inputStream.skip(3);
            }

            if (head[0] == -1 && head[1] == -2)
                encoding = "UTF-16";    //带0x FF FE标志

            if (head[0] == -2 && head[1] == -1)
                encoding = "Unicode";    //带0x FE FF标志

            return encoding;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encoding;
    }
}
