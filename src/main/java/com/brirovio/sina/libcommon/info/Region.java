package com.brirovio.sina.libcommon.info;

/**
 * A country or region with its phone code, in the group of its letter ("#": the common ones);
 * isLetter marks the first of a group, which shows the letter.
 */
public class Region {

    private final String code;
    private final String name;
    private final String name_zh;
    private final String phone_code;
    private final String letter;
    private final boolean isLetter;

    /**
     * Immutable once built. isLetter is taken as given; whoever builds the list must set it true
     * only on each group's first entry.
     */
    public Region(String code, String name, String name_zh, String phone_code, String letter, boolean isLetter) {
        this.code = code;
        this.name = name;
        this.name_zh = name_zh;
        this.phone_code = phone_code;
        this.letter = letter;
        this.isLetter = isLetter;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getName_zh() {
        return name_zh;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public String getLetter() {
        return letter;
    }

    public boolean isLetter() {
        return isLetter;
    }
}
