package br.com.mibevel.provider.model;

/**
 * Overall rating of a product; its content is not read.
 */
public class ProductRatingResume {
}
