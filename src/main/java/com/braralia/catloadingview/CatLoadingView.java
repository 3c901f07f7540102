package com.braralia.catloadingview;

/**
 * A loading indicator the screens make but never show (they show a SpotsDialog while they work),
 * so it holds nothing.
 */
public class CatLoadingView {
}
