/*
 * One search suggestion row, either a header or an Audio suggestion with its category; Lombok adds
 * setters and toString.
 */
package com.quanolor.model;

import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
public class SearchAutoSuggest {

    private Audio suggestion;
    private String category;
    private boolean isHeader;


    public Audio getSuggestion(){
        return suggestion;
    }

    public String getCategory(){
        return category;
    }

    public boolean  isHeader(){
        return isHeader;
    }

    /**
     * Hashes only suggestion: the result is 31 plus the suggestion's hash, or 31 when it is null,
     * which matches equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((suggestion == null) ? 0 : suggestion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SearchAutoSuggest other = (SearchAutoSuggest) obj;
        // Suggestions compare equal when both are null or when suggestion.equals holds; category
        // and isHeader are ignored, so any two rows with a null suggestion are equal.
        if (suggestion == null) {
            if (other.suggestion != null)
                return false;
        } else if (!suggestion.equals(other.suggestion))
            return false;
        return true;
    }
}
