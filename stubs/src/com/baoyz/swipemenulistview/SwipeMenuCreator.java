package com.baoyz.swipemenulistview;

/**
 * Stand-in for swipemenulistview (com.baoyz, not served): fills the menu of each row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
