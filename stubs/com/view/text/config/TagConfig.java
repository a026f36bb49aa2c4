// Stand-in for the tag TextView library (com.view.text), which no reachable registry serves: how
// an image tag put in front of a TextView's text looks.
package com.view.text.config;

public class TagConfig {
    private final Type type;
    private Integer imageResource;
    private Integer width, height, imageHeight;
    private int drawableZoomType;
    private int align = 2;

    public TagConfig(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Integer getImageResource() {
        return imageResource;
    }

    public void setImageResource(Integer imageResource) {
        this.imageResource = imageResource;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getImageHeight() {
        return imageHeight;
    }

    /** The image height; the width follows the image's proportions. */
    public void setImageHeight(Integer imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getDrawableZoomType() {
        return drawableZoomType;
    }

    /** 1 scales the image to the given width and height; otherwise it keeps its proportions. */
    public void setDrawableZoomType(int drawableZoomType) {
        this.drawableZoomType = drawableZoomType;
    }

    public int getAlign() {
        return align;
    }

    /** The ImageSpan alignment: 0 bottom, 1 baseline, 2 centre. */
    public void setAlign(int align) {
        this.align = align;
    }
}
