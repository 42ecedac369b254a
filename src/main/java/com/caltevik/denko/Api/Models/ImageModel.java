package com.caltevik.denko.Api.Models;

public class ImageModel {

    public String Type; //1:Slaytta gözükecek görseller #2: Toolbarda gözükecek görsel #3:Backgroun #4: Kart listesi foto/logosu #5: Bilgi logosu
    public String ImageUrl;
    public String ImageLink;
    public String ImageText;
    public String Version;
}
