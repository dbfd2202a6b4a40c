/*
 * Receives text from the city-name input for a CityNamePage: null is ignored, a value with
 * TextUtils.safeLength over 12 raises a warning ConfirmDialog and keeps the old name, and anything
 * else is stored trimmed in cityName.
 */
package com.lanbebex.dragonsanguo.building;

import com.lanbebex.dragonsanguo.base.GameView;
import com.lanbebex.dragonsanguo.data2.TextUtils;
import com.lanbebex.dragonsanguo.logic.StringCallback;

 final class CityNameInputListener implements StringCallback
{
    private CityNamePage page;

    CityNameInputListener(CityNamePage page)
    {
        this.page = page;
    }

    @Override
    public void showText(String value)
    {
        if (value != null)
        {
            if (TextUtils.safeLength(value) > 12)
            {
                GameView.push(new ConfirmDialog(page, null, 
                    "请不要超过12个字母或6个汉字."));
            }
            else
            {
                // Whitespace-only input becomes empty here, which the page's submit check then
                // rejects.
                page.cityName = value.trim();
            }
        }
    }
}
