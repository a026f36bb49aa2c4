// Stand-in for the tag TextView library (com.view.text), which no reachable registry serves: the
// kind of a tag.
package com.view.text.config;

public enum Type {
    IMAGE
}
