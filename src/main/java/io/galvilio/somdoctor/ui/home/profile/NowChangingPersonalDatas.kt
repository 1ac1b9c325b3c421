package io.galvilio.somdoctor.ui.home.profile

/**
 * The profile field an edited value belongs to.
 */
enum class NowChangingPersonalDatas { FirstName, LastName, Phone }
