/*
 * Maps short language codes such as "zh" to constants.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum  Language {
    AUTO("auto"),SIMPLIFIED_CHINESE("zh"),TRADITIONAL_CHINESE("tw"),ENGLISH("en");

    Language(String code){
        this.code=code;
    }

    public static Language from(String code){
        Language language=AUTO;
        boolean find=false;
        for (Language language1 : Language.values()) {
            // Comparison is case-sensitive, so "EN" finds nothing; a null code also finds nothing
            // because equals on a non-null string returns false, giving AUTO.
            if (language1.getCode().equals(code)){
                language=language1;
                find=true;
                break;
            }
        }

        if (find){
            return language;
        }

        return AUTO;
    }

    public String getCode(){
        return this.code;
    }

    private final String code;

}
