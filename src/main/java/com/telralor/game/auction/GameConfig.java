/*
 * Holds static lookup tables: faction ids and names, professions with codes and armor types, skill
 * lists, races per faction, and classes with three or four SkillInfo entries each. findClass and
 * findArmorType search these tables linearly by name.
 */
package com.telralor.game.auction;

import java.util.ArrayList;
import java.util.List;

public class GameConfig 
{
	/**
	 * FACTION_IDS holds these two values in the order 1, 2, the same length as FACTION_NAMES.
	 */
	public final static int	FACTION_ALLIANCE = 1;
	public final static int FACTION_HORDE = 2;
	/**
	 * These arrays are static but not final, so any code can reassign or change them, and the two
	 * find methods see those changes.
	 */
	public static String[] FACTION_NAMES = new String[] { "联盟", "部落"};
	public static int[] FACTION_IDS = new int[] { 1, 2};
	
	public static class ProfessionInfo
	{
		public String code;
		public String name;
		public String armorType;
		public ProfessionInfo(String code, String name, String armorType)
		{
			this.code = code;
			this.name = name;
			this.armorType = armorType;
		}
	}
		
	/**
	 * Each entry pairs a short code with a name and an armor type. findArmorType matches on name,
	 * not code, and every armor value here is one of the ARMOR_TYPES strings.
	 */
	public static ProfessionInfo PROFESSIONS[] = {
		new ProfessionInfo("zs", "战士", "板甲"),
		new ProfessionInfo("dk", "死亡骑士", "板甲"),
		new ProfessionInfo("sq", "圣骑士", "板甲"),
		new ProfessionInfo("sm", "萨满", "锁甲"),
		new ProfessionInfo("lr", "猎人", "锁甲"),
		new ProfessionInfo("fs", "法师", "布甲"),
		new ProfessionInfo("ss", "术士", "布甲"),
		new ProfessionInfo("ms", "牧师", "布甲"),
		new ProfessionInfo("dly", "德鲁伊", "皮甲"),
		new ProfessionInfo("dz", "潜行者", "皮甲"),
		new ProfessionInfo("ws", "武僧", "皮甲"),
	};
	
	public static String[] ARMOR_TYPES = new String[] {"板甲", "锁甲", "皮甲", "布甲"};

	// 主要技能
	public static String[] PROFESSION_SKILLS = new String[] {"采矿", "草药", "剥皮", "制皮",  "工程", 
															"锻造", "裁缝", "附魔", "铭文", "炼金", "珠宝"};
	// 次要技能与主要技能
	public static String SECONDARY_SKILLS[] = new String[] { "钓鱼", "急救", "烹饪", "考古",
												"采矿", "草药", "剥皮", "制皮",  "工程", 
												"锻造", "裁缝", "附魔", "铭文", "炼金", "珠宝"};
	
	/**
	 * Both race arrays have seven entries and the same last entry.
	 */
	public static String RACES_HORDE[] = new String[] { "血精灵", "兽人", "牛头人", "巨魔", "亡灵", "地精", "熊猫"};
	public static String RACES_ALLIANCE[] = new String[] { "人类", "暗夜精灵", "侏儒", "矮人", "狼人", "德莱尼", "熊猫"};
				
	/**
	 * All fields are free strings; the no-argument constructor leaves all three null, while
	 * CLASSES entries use an empty range where none applies.
	 */
	public static class SkillInfo
	{
		public String name;
		public String category;
		public String range;
		
		public SkillInfo()
		{			
		}
		public SkillInfo(String name, String category, String range)
		{
			this.name = name;
			this.category = category;
			this.range = range;
		}
	}

	public static class ClassInfo
	{
		public String	name;
		public List<SkillInfo> skills = new ArrayList<SkillInfo>();
		/**
		 * Skills are stored in argument order; only these two constructors exist, so every class
		 * has three or four skills.
		 */
		public ClassInfo(String name, SkillInfo skill0, SkillInfo skill1, SkillInfo skill2)
		{
			this.name = name;
			this.skills.add(skill0);
			this.skills.add(skill1);
			this.skills.add(skill2);
		}
		public ClassInfo(String name, SkillInfo skill0, SkillInfo skill1, SkillInfo skill2, SkillInfo skill3)
		{
			this.name = name;
			this.skills.add(skill0);
			this.skills.add(skill1);
			this.skills.add(skill2);
			this.skills.add(skill3);
		}
	}
	

	
	/**
	 * The class names here are the same eleven strings as the PROFESSIONS names, in a different
	 * order, so a name matched by findClass also matches in findArmorType. Skill names repeat
	 * across classes, so look a skill up within its class.
	 */
	public static GameConfig.ClassInfo[] CLASSES = new GameConfig.ClassInfo[] {
		new GameConfig.ClassInfo( "战士",
				new GameConfig.SkillInfo( "防御", "坦克", "")
			,	new GameConfig.SkillInfo( "狂暴", "输出", "近战")
			,	new GameConfig.SkillInfo( "武器", "输出", "近战")
			),

		new GameConfig.ClassInfo( "死亡骑士",
				new GameConfig.SkillInfo( "鲜血", "坦克", "")
			,	new GameConfig.SkillInfo( "冰霜", "输出", "近战")
			,	new GameConfig.SkillInfo( "邪恶", "输出", "近战")
			),
							
		new GameConfig.ClassInfo( "圣骑士",
				new GameConfig.SkillInfo( "神圣", "治疗", "")
			,	new GameConfig.SkillInfo( "防护", "坦克", "")
			,	new GameConfig.SkillInfo( "惩戒", "输出", "近战")
			)
		,		new ClassInfo( "猎人",
				new GameConfig.SkillInfo( "兽王", "输出", "远程")
			,	new GameConfig.SkillInfo( "射击", "输出", "远程")
			,	new GameConfig.SkillInfo( "生存", "输出", "远程")
			)
		,		new ClassInfo( "法师",
				new GameConfig.SkillInfo( "奥术", "输出", "远程")
			,	new GameConfig.SkillInfo( "火焰", "输出", "远程")
			,	new GameConfig.SkillInfo( "冰霜", "输出", "远程")
			)
		,		new ClassInfo( "牧师",
				new GameConfig.SkillInfo( "戒律", "治疗", "")
			,	new GameConfig.SkillInfo( "神圣", "治疗", "")
			,	new GameConfig.SkillInfo( "", "输出", "远程")
			)
		,		new ClassInfo( "术士",
				new GameConfig.SkillInfo( "毁灭", "输出", "远程")
			,	new GameConfig.SkillInfo( "恶魔", "输出", "远程")
			,	new GameConfig.SkillInfo( "痛苦", "输出", "远程")
			)
		,		new ClassInfo( "萨满",
				new GameConfig.SkillInfo( "元素", "输出", "远程")
			,	new GameConfig.SkillInfo( "增强", "输出", "近战")
			,	new GameConfig.SkillInfo( "恢复", "治疗", "")
			)
		,		new ClassInfo( "德鲁伊",
				new GameConfig.SkillInfo( "平衡", "输出", "远程")
			,	new GameConfig.SkillInfo( "恢复", "治疗", "")
			,	new GameConfig.SkillInfo( "守护", "坦克", "")
			,	new GameConfig.SkillInfo( "野性", "输出", "近战")
			)
		,		new ClassInfo( "潜行者",
				new GameConfig.SkillInfo( "刺杀", "输出", "近战")
			,	new GameConfig.SkillInfo( "战斗", "输出", "近战")
			,	new GameConfig.SkillInfo( "敏锐", "输出", "近战")
			)
		,		new ClassInfo( "武僧",
				new GameConfig.SkillInfo( "酿酒", "坦克", "")
			,	new GameConfig.SkillInfo( "踏风", "输出", "近战")
			,	new GameConfig.SkillInfo( "织雾", "治疗", "")
			)
		};
		
	/**
	 * Returns the first CLASSES entry whose name equals cls exactly, or null when none does; cls
	 * must not be null, because cls.equals is called on it.
	 */
	public static ClassInfo findClass(String cls)
	{
		int count = CLASSES.length;
		for(int i = 0; i < count; ++i)
		{
			if (cls.equals(CLASSES[i].name)) return CLASSES[i];
		}
		return null;
	}
	
	/**
	 * Compares against PROFESSIONS names ignoring case and returns the first match's armor type,
	 * or null when nothing matches; a null profession also gives null, since
	 * equalsIgnoreCase(null) is false.
	 */
	public static String findArmorType(String profession)
	{
		int count = GameConfig.PROFESSIONS.length;
		for(int i = 0; i < count; ++i)
		{
			ProfessionInfo item = GameConfig.PROFESSIONS[i];
			if (item.name.equalsIgnoreCase(profession)) return item.armorType;			
		}
		return null;
	}
}
