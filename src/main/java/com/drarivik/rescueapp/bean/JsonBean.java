/*
 * Top-level picker item that holds a name and a list of CityBean, each with a name and a list of
 * area strings, giving three levels of choices.
 */
package com.drarivik.rescueapp.bean;

import com.rescue.core.widget.picker.model.PickerViewData;

import java.util.List;

public class JsonBean implements PickerViewData {

    private String name;
    /**
     * The field is named city while its accessors say CityList, so anything that maps by field
     * name uses city.
     */
    private List<CityBean> city;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public void setCityList(List<CityBean> cityList) {
        this.city = cityList;
    }

    // 在选择器上显示的文字
    @Override
    public String getPickerViewText() {
        return this.name;
    }


    public static class CityBean {
        private String name;
        private List<String> area;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

    }
}
