/*
 * Lists the districts offered for a home-care visit, each with the text shown to the user;
 * HomeCareState starts on DHARKEYNLEY.
 */
package io.galvilio.somdoctor.ui.home.homecare

/**
 * The title can differ from the constant name, for example by adding a second name in parentheses.
 */
enum class Districts(val title: String) {
    HAMAR_WEYNE("Hamar-Weyne"),
    WARDHIIGLEEY("Wardhiigleey (Warta nabadda)"),
    YAAQSHIID("Yaaqshiid"),
    BOONDHEERE("Boondheere"),
    HOWLWADAAG("Howlwadaag"),
    DHARKEYNLEY("Dharkeynley"),
    SHIBIS("Shibis"),
    WADAJIR("Wadajir"),
    SHANGANI("Shangani"),
    HILIWAA("Hiliwaa (Huriwaa)"),
    KARAAN("Karaan"),
    WAABERI("Waaberi"),
    DAYNIILE("Dayniile"),
    HODAN("Hodan"),
    CABDICASIIS("Cabdicasiis"),
    XAMAR_JAJAB("Xamar Jajab"),
    KAXDA("kaxda"),
    GGARASBAALEY("garasbaaley")
}
