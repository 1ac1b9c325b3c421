/*
 * Holds the fallback price used when no service price is given.
 */
package io.galvilio.somdoctor.ui.home.homecare

const val PRICE_STUB = 20
