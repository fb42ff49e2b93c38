package app.model;

public class CategoryItem {
    public String code;
    public String name;

    /**
     * amount is accepted but never stored.
     */
    public CategoryItem(String code, String name, int amount) {
        this.code = code;
        this.name = name;
    }
}
