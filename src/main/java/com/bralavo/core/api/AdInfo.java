/*
 * Plain data holder describing one ad, the object handed to AdListener2's shown, clicked, closed
 * and list callbacks. It carries identity, package name, texts, URLs, category, rating, image, a
 * free-form extra and a type code. Every field is read and written through an unchecked getter and
 * setter pair, so any field may be null and values are stored exactly as given.
 */
package com.bralavo.core.api;

public class AdInfo
{

    /**
     * Type codes stored in type run from 0 to 3, with native at 2 and video at 3, so compare
     * against the constants rather than their declaration order.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_NATIVE = 2;
    private String id;
    private String packageName;
    private String title;
    private String description;
    private String buttonText;
    private String url;
    private String clickUrl;
    private String category;
    private String iconUrl;
    /**
     * Stays 0.0 until setRating is called; no range is enforced.
     */
    private double rating;
    private String imageUrl;
    /**
     * Defaults to 0, which equals TYPE_BANNER, so an AdInfo whose type was never set reads as a
     * banner.
     */
    private int type;
    /**
     * Untyped slot; callers must know what was stored to cast it back.
     */
    private Object extra;

    public AdInfo()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl)
    {
        this.clickUrl = clickUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public double getRating()
    {
        return rating;
    }

    public void setRating(double rating)
    {
        this.rating = rating;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public Object getExtra()
    {
        return extra;
    }

    public void setExtra(Object extra)
    {
        this.extra = extra;
    }

    public String getButtonText()
    {
        return buttonText;
    }

    public void setButtonText(String buttonText)
    {
        this.buttonText = buttonText;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
}
