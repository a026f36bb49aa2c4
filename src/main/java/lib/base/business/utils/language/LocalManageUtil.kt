/*
 * Stores the chosen app language as JSON in shared preferences under "app_language" and applies
 * its locale to contexts and resources. The supported languages form a fixed list, with English as
 * the fallback. getSystemLanguage seeds the stored choice on first run from the device locale.
 * getLocale maps the stored entry back to a Locale by country code. setLocal, updateResources and
 * setApplicationLanguage then push that locale into a new context or into the application's
 * resources.
 */
package lib.base.business.utils.language

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils

import java.util.Locale

import lib.base.common.utils.LogUtils
import lib.base.common.utils.SPUtils
import lib.base.common.utils.json2Obj
import lib.base.common.utils.obj2Json
import lib.common.datasource.entity.language.LanguageEntity

/**
 * 设置语言，切换语言
 */
object LocalManageUtil {

    val usLanguageEntity =
        LanguageEntity("English", "us", Locale.ENGLISH, "en")


    /**
     * List order matters: getSystemLanguage takes the first entry that matches and getLocale
     * returns the first with an equal country code.
     */
    val localList = listOf(
        usLanguageEntity,
        LanguageEntity("Italiano", "it", Locale.ITALIAN, "it"),
        LanguageEntity("Français", "fr", Locale.FRENCH, "fr"),
        LanguageEntity("Español", "es", Locale("es"), "es"),
        LanguageEntity("Deutsch", "de", Locale.GERMAN, "de"),
        LanguageEntity("Nederlands", "nl", Locale("nl"), "nl"),
        LanguageEntity("Svenska", "sv", Locale("sv"), "sv"),
        LanguageEntity("Čeština", "cs", Locale("cs"), "cs"),
        LanguageEntity("Português", "pt", Locale("pt"), "pt"),
        LanguageEntity("Dansk", "da", Locale("da"), "da"),
        LanguageEntity("Norsk", "nb", Locale("nb"), "nb"),
        LanguageEntity("Suomi", "fi", Locale("fi"), "fi"),
        LanguageEntity("Polski", "pl", Locale("pl"), "pl"),
        LanguageEntity("ไทย", "th", Locale("th"), "th"),
        LanguageEntity("简体中文", "cn", Locale.CHINA, "zh-Hans"),
        LanguageEntity("繁体中文", "hk", Locale.TAIWAN, "zh-Hant"),
        LanguageEntity("tiếng việt", "vn", Locale("vi"), "vi"),
        LanguageEntity("Indonesia", "id", Locale("in"), "id"),

    )

    private val TAG = javaClass.simpleName

    /**
     * sp 保存当前设置的语言
     */
    fun getLanguageSP(): LanguageEntity {
        val string = SPUtils.getInstance().getString("app_language", "")
        // A null preference is read as an empty string; when json2Obj yields null the result is
        // the English entry.
        return (string ?: "").json2Obj(LanguageEntity::class.java) ?: usLanguageEntity
    }

    val languageSP: LanguageEntity
        @JvmName("languageSPProperty") get() = getLanguageSP()

    /**
     * 获取当前语言
     */
    fun getLocale(): Locale {
        // Matches on the country field only, so a stored entry whose code is not in the list gives
        // English.
        localList.forEach {
            if (it.country == getLanguageSP().country) {
                return it.locale!!
            }
        }
        return Locale.ENGLISH
    }

    var localeCountry = ""

    /**
     * 获取系统语言
     */
    fun getSystemLanguage() {
        //获取当前系统语言
        val systemLocale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && LocaleList.getDefault().size() > 0) {
                LocaleList.getDefault().get(0)
            } else {
                Locale.getDefault()
            }
        // Only runs while nothing is stored, so a language the user picked later is never
        // overwritten.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("app_language", ""))) {
            LogUtils.e("系统 区域 = ${systemLocale.country} | 语言 = ${systemLocale.language}")
            //不在支持语言列表，默认英语
            setLanguageSP(usLanguageEntity)
            localeCountry = systemLocale.country

            //使用系统语言
            localList.forEach {
                // This is a substring test on lowercased codes, and country is checked before
                // language for each entry. For example, es_US gives country "us", which matches
                // English before Spanish is reached.
                if (systemLocale.country.lowercase(Locale.getDefault()).contains(it.country!!) ||
                    systemLocale.language.lowercase(Locale.getDefault()).contains(it.language!!)
                ) {
                    //符合支持的语言
                    setLanguageSP(it)
                    return
                }
            }
        }
    }

    /**
     * 系统语言发生变化时候触发
     */
    fun onConfigurationChanged(context: Context) {
        // setLocal sets the JVM default Locale on every API level. setApplicationLanguage does
        // that only on API 24 and up.
        setLocal(context)
        setApplicationLanguage(context)
    }


    /**
     * 给 ApplicationContext 设置当前选择语言的 locale
     */
    fun setApplicationLanguage(context: Context) {
        // Edits the application's live configuration in place, so every later lookup through those
        // resources uses the new locale.
        val resources = context.applicationContext.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val locale = getLocale()
        config.locale = locale
        // On API 24 and up the locale is also set as the default LocaleList and as the
        // configuration's locale list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val localList = LocaleList(locale)
            LocaleList.setDefault(localList)
            config.setLocales(localList)
            context.applicationContext.createConfigurationContext(config)
            Locale.setDefault(locale)
        }
        resources.updateConfiguration(config, dm)
    }

    /**
     * 保存语言
     */
    fun setLanguageSP(select: LanguageEntity) {
        SPUtils.getInstance().putString("app_language", select.obj2Json())
    }

    /**
     * 切换语言
     */
    fun setLocal(context: Context): Context {
        return updateResources(context, getLocale())
    }


    fun updateResources(context: Context, locale: Locale): Context {
        LogUtils.e("设置语言 = ${locale.language}")
        Locale.setDefault(locale) // 设置默认语言

        val res = context.resources
        // Works on a copy, so the given context keeps its own locale. The caller must use the
        // returned context to see the change.
        val config = Configuration(res.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
