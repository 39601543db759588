/*
 * Formats, parses and compares date strings, and turns money amounts between hundredths and
 * two-decimal text. The six SimpleDateFormat instances built once in the static block serve
 * callers and several methods here. Some methods build on others: getDateObbeRel on
 * getDateTime(3), isDayCommon on getDateTime(1), and the three-argument compare trims d2 before
 * calling the two-argument one. Many date methods catch parse failures and return a fallback
 * (current time, "", 0 or false) instead of throwing.
 */
package com.obberel.service.constant;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.obberel.service.libs.common.CommonFunction;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	/**
	 * Shared by every caller. SimpleDateFormat keeps working state inside the instance, so one
	 * instance must not be used by two threads at once.
	 */
	public static SimpleDateFormat mm_dd;
	public static SimpleDateFormat mm_ddHHmm;
	public static SimpleDateFormat yyyy_MM_ddHH_MM_ss;
	public static SimpleDateFormat yyyy_MM_ddHH_MM;
	public static SimpleDateFormat HH_mm;
	public static SimpleDateFormat sd;
	static {
		mm_dd = new SimpleDateFormat("yyyy-MM");
		mm_ddHHmm = new SimpleDateFormat("MM月dd日HH:mm");
		yyyy_MM_ddHH_MM_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		yyyy_MM_ddHH_MM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		HH_mm = new SimpleDateFormat("HH:mm");
		sd = new SimpleDateFormat("yyyy-MM-dd");
	}

	public static String getDate(Long date, SimpleDateFormat format) {
		String str = "";
		try {
			// A null date makes format throw, and the catch returns the current time in the same
			// pattern.
			str = format.format(date);
		} catch (Exception e) {
			str = format.format(new Date());
		}
		return str;
	}
	
	public static String getDate(String dataStr, SimpleDateFormat from, SimpleDateFormat to) {
		String str = "";
		// An unparsable string lands in the catch. So does a null from, because formatting ""
		// throws (it is not a Date). Either way the result is the current time in the to pattern.
		try {
			Date date = null;
			if(from != null) {
				date = from.parse(dataStr);
			}
			if(date != null) {
				str = to.format(date);
			}else {
				str = to.format("");
			}
		} catch (Exception e) {
			str = to.format(new Date());
		}
		return str;
	}
	
	//获取当前时间
	public static String getDateTime(int type) {
		String strDate = null;
		//当前时间
		Date curDate = new Date(System.currentTimeMillis());
		// Type 1 gives yyyy-MM-dd HH:mm:ss, 2 gives year and month with 年/月, 3 gives yyyy-M, 4
		// gives the month alone, and any other type gives yyyy-MM with the zero kept.
		if(type == 1) {
			//年4-月2-日2-时2-分2-秒2
			strDate= yyyy_MM_ddHH_MM_ss.format(curDate);
		}else if(type == 2) {
			//要求年和月，并不显示0开头的月份
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
	    		//yyyy-MM
	    		String nows = formatter.format(curDate);  
	    		
	    		String []strs = nows.split("-");
	    		//过滤月份的0，如08-》8
	    		int month = 0;
	    		if(strs.length == 2) {
	    			month = Integer.parseInt(strs[1]);
	    		}
	    		//年月
	    		strDate = strs[0]+"年"+month+"月";  
	    	
		}else if(type == 3) {
			//要求年和月，并不显示0开头的月份
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
	    		//yyyy-MM
	    		String nows = formatter.format(curDate);  
	    		
	    		String []strs = nows.split("-");
	    		//过滤月份的0，如08-》8
	    		int month = 0;
	    		if(strs.length == 2) {
	    			month = Integer.parseInt(strs[1]);
	    		}
	    		//年月
	    		strDate = strs[0]+"-"+month;  
	    	
		}  else if(type == 4) {
			//只要月，并不显示0开头的月份
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
	    		//yyyy-MM
	    		String nows = formatter.format(curDate);  
	    		
	    		String []strs = nows.split("-");
	    		//过滤月份的0，如08-》8
	    		int month = 0;
	    		if(strs.length == 2) {
	    			month = Integer.parseInt(strs[1]);
	    		}
	    		//月
	    		strDate = String.valueOf(month);  
	    	
		}else {
			//年4-月2
			strDate= mm_dd.format(curDate);
		}
	
		return strDate;
	}
	
	
	public static String getDateTimeAnWeek(String time,int tag) {
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 1 maps Sunday to 0 (天)
			// and Monday to 1 (一). Tag 1 prefixes the MM.dd date. An unparsable string returns "".
			String strWeek="";
			String timestr = "";
			  SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");       //将字符串转可为date型数据  
	    	  SimpleDateFormat formatter = new SimpleDateFormat("MM.dd");
	    	  Calendar c1=Calendar.getInstance();
	    	  
	    	  try {
	    		Date date = sdf.parse(time);
	    		String ss = formatter.format(date);
	    		 c1.setTime(date);   									  //将日期转为Calendar型
	    		
	    		 int week = c1.get(Calendar.DAY_OF_WEEK)-1;
	    	
	    		 int mon = c1.get(Calendar.MONTH) + 1;
	    		 int day = c1.get(Calendar.DAY_OF_MONTH);  
	    		 int year = c1.get(Calendar.YEAR);
	    		
	    		if (week == 1) { 
	    			strWeek = "一"; 
	    			}

				  else if (week == 2) { 
					  strWeek = "二"; 
				  } 
				  else if (week == 3) { 
					  strWeek = "三"; 
				  } 
				  else if (week == 4) { 
					  strWeek = "四"; 
				  } 
				  else if (week == 5) { 
					  strWeek = "五"; 
				  }
				  
				  else if (week == 6) { 
					  strWeek = "六"; 
				  }
				  else if (week == 0) { 
					  strWeek = "天"; 
				  }
				  if (tag==1) {
					 timestr = ss + " " + "星期" + strWeek;  
				  }else {
					  timestr = "星期"+strWeek;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
    		return timestr;  
	}

	/**
	   * 获取当前月及前两个月的年月
	   */
		public static List<String> getDateObbeRel(){  
			// getDateTime(3) gives the month with no leading zero, so the checks compare against
			// "1" and "2". In month 1 the list is month 1, then months 12 and 11 of the previous
			// year. In month 5 it is months 5, 4 and 3.
			String time = getDateTime(3);
			List<String> str = new ArrayList<String>();
			String year = time.substring(0, time.indexOf("-"));
			String month = time.substring(time.indexOf("-") + 1 ,time.length());
		
			//3种情况  1.当月份大于等于3  2.当月份等于2  3.当月份等于1
			if(month.equals("2")) { 
				str.add(time);
				str.add(year +"-"+1);
				str.add((Integer.parseInt(year) - 1) +"-"+12);
			}else if(month.equals("1")) { 
				str.add(time);
				str.add((Integer.parseInt(year) - 1)+"-"+12);
				str.add((Integer.parseInt(year) - 1)+"-"+11);
			}
			else { 
				str.add(time);
				str.add(year +"-"+ (Integer.parseInt(month) -1 ));
				str.add(year +"-"+ (Integer.parseInt(month) -2));
			}
			
			return str;
		}
	   /**
		 * 比较时间大小
		 * 
		 * @param d1
		 *            d1大于d2时，返回-1 等于时，结果为0 小于时，结果为1
		 * @param d2
		 */
		public static String compare(String d1, String d2) {
			// 返回-1说明d1大于d2
			int intDate = d1.compareTo(d2);
			// The comparison is lexical, so it follows time order only when both strings share one
			// zero-padded layout. For example, month text "8" sorts after "10".
			if (intDate > 0) {
				return "-1";
			} else if (intDate == 0) {
				return "0";
			}
			return "1";
		}
		public static int compare(String d1, String d2,Boolean type) {
			return d1.compareTo(d2);
		}
		public static boolean isDayCommon(String serviceDatetime){
			String currentDate = getDateTime(1);
			if (CommonFunction.isEmpty(serviceDatetime)) return false;
			// Both sides keep the yyyy-MM-dd date plus the following space. Non-empty input
			// shorter than 11 characters makes substring throw.
			currentDate = currentDate.substring(0,11);
			String selectDate = serviceDatetime.substring(0, 11);
			if (currentDate.equals(selectDate)) {
				return true;
			}
			return false;
		}
		public static boolean Compare(long timeInMillis){
			long currentInMillis = Calendar.getInstance().getTimeInMillis();
			long limit = 15;  
			// Both times are cut to whole seconds before subtracting. A timeInMillis in the future
			// gives a negative gap and false.
			if (currentInMillis/1000-timeInMillis/1000>=limit) {
				return true;
			}

			return false;
		}
		public static String compare(String d1, String d2, int type) {
			String date = null;

			if (type == 0) {
				// 2014-08
				date = d2.substring(0, d2.lastIndexOf("-"));
			} else if (type == 1) {
				// 2014-08-05 18:33
				date = d2.substring(0, d2.indexOf(" ") + 1);
				date = date + d2.substring(d2.lastIndexOf("-") + 1, d2.length());
			}

			return compare(d1, date);
		}
		
		public static String formatDouble(double d) {
			DecimalFormat df = new DecimalFormat();
			// Exactly two decimals with no grouping. DecimalFormat rounds half-even, so 0.125
			// gives "0.12". The decimal separator follows the default locale.
			df.applyPattern("#####0.00");
			return df.format(d); 
		}
		public static String formatDouble0(double d) {
			DecimalFormat df = new DecimalFormat();
			// With half-even rounding, 2.5 gives "2" and 3.5 gives "4".
			df.applyPattern("#######0");
			return df.format(d); 
		}
		
		public static String getPrice(String cash) {
			Double price = 0D;
			// cash counts hundredths, so "1234" gives "12.34". Empty or unparsable text gives
			// "0.00".
			if (CommonFunction.isEmpty(cash)) {
				return formatDouble(price);
			}else {
				try {
					 price = Double.parseDouble(cash) / 100;
				} catch (Exception e) {
					price = 0D;
				}
				return formatDouble(price);
			}
		}
		
		public static String formatLong(Double cash) {
			 BigDecimal cashBigDecimal = BigDecimal.valueOf(cash);
			 BigDecimal priceBigDecimal = new BigDecimal(100);
			 // The double's shortest decimal form is multiplied, so 0.29 gives 29; longValue drops
			 // any fraction below a cent without rounding.
			 long price = cashBigDecimal.multiply(priceBigDecimal).longValue();  
			return price+"";
		}
		
		public static String formatDecimal(String cash) {
			
			 BigDecimal cashBigDecimal = new BigDecimal(cash);
			 BigDecimal priceBigDecimal = new BigDecimal(100);
			 // Rounds half-up to 2 places, so "0.5" gives "0.01". Text BigDecimal cannot parse
			 // throws NumberFormatException.
			 BigDecimal price = cashBigDecimal.divide(priceBigDecimal,2 ,BigDecimal.ROUND_HALF_UP);
			return price.toString();
			
		}
		
		public static String formatDecimal(Double cash) {
			
			 // new BigDecimal(double) starts from the exact binary value of cash, and rounding
			 // acts on that value.
			 BigDecimal cashBigDecimal = new BigDecimal(cash);
			 BigDecimal priceBigDecimal = new BigDecimal(100);
			 BigDecimal price = cashBigDecimal.divide(priceBigDecimal,2 ,BigDecimal.ROUND_HALF_UP);
			return price.toString();
			
		}
		public static String formatDecimal(int cash) {
			
			 BigDecimal cashBigDecimal = new BigDecimal(cash);
			 BigDecimal priceBigDecimal = new BigDecimal(100);
			 // Integer input: 7 gives "0.07" and -250 gives "-2.50".
			 BigDecimal price = cashBigDecimal.divide(priceBigDecimal,2 ,BigDecimal.ROUND_HALF_UP);
			return price.toString();
			
		}
		
		public static String formatAllSum(String price,String cf) {
			
			 // A price of "2.5" with a count of "3" gives "7.5".
			 BigDecimal priceBigDecimal = BigDecimal.valueOf(Double.parseDouble(price));
			 BigDecimal cfBigDecimal = new BigDecimal(Integer.parseInt(cf));
			 BigDecimal cashBigDecimal =priceBigDecimal.multiply(cfBigDecimal);
			return cashBigDecimal.toString();
			
		}
		
		public static String formatSubtract(String code1,String code2) {
			
			 BigDecimal code1BigDecimal = new BigDecimal(code1);
			 BigDecimal code2BigDecimal = new BigDecimal(code2);
			 // The scale of the result is the larger of the two inputs: "5" minus "7.25" gives
			 // "-2.25".
			 BigDecimal priceBigDecimal = code1BigDecimal.subtract(code2BigDecimal);
			return priceBigDecimal.toString();
			
		}
		public static List<String> getDateList(Date date, SimpleDateFormat sdf, int afterDay) {
	        // Returns afterDay consecutive dates starting with date itself. A value of 0 or less
	        // gives an empty list. The do-while body runs once because of the break. The lenient
	        // Calendar carries a day past month end into the next month, so starting on the 30th
	        // of a 31-day month with 3 gives the 30th, the 31st and the 1st.
	        List<String> lDate = new ArrayList<String>();
	        do {
	            Calendar calendar = Calendar.getInstance();
	            // 使用给定的 Date 设置此 Calendar 的时间
	            calendar.setTime(date);
	            for (int i = 0; i < afterDay; i++) {
		            // 第一次取当天，之后每次日期数加1(设置为第二天)
		            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + (i > 0 ? 1 : 0));
		            String day = sdf.format(calendar.getTime());
		            lDate.add(day);
				}
	            
            	break;
			}while (true);
	 
	        return lDate;
	    }
		public static String getDateAfterDay(String date, SimpleDateFormat sdf, int afterDay) {
			
			 Date date1;
			try {
				// Input must be yyyy-MM-dd HH:mm whatever sdf is, because sdf only shapes the
				// output. A negative afterDay moves back. A parse failure returns "".
				date1 = yyyy_MM_ddHH_MM.parse(date);

				Calendar calendar = Calendar.getInstance();
				// 使用给定的 Date 设置此 Calendar 的时间
				calendar.setTime(date1);
				calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + afterDay);
				String day = sdf.format(calendar.getTime());
				 return day;
					
		           
			} catch (ParseException e) {
				e.printStackTrace();
			}  
			return "";
	    }
		
		public static List<String> getTime(JSONArray jSONArray){
			List<String> times = new ArrayList<String>();
			// A null array gives an empty list.
			if (jSONArray != null) {
				int size = jSONArray.size();
				for (int i = 0; i < size; i++) {
					times.add(jSONArray.get(i).toString());
				}
				return times;
			}
			return times;
		}
		
		// 判断字符串第11位之后有没有 -
			public static boolean isTimeG(String time){
				// Input shorter than 11 characters makes substring throw.
				String substring = time.substring(11, time.length());
				boolean contains = substring.contains("-");
				return contains;
			}
			
			@SuppressLint("SimpleDateFormat")
			public static boolean jisuan(String str){
				boolean inDay = true;
	            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	           try{
	        	   Date d1=sdf.parse(str);
	        	   	Date d2= Calendar.getInstance().getTime();
	        	   	long diff=d2.getTime()-d1.getTime();
	        	   	// True when str is at most 24 hours in the past or is any future time. An
	        	   	// unparsable string gives false.
	        	   	if (!(diff*1.0/(1000*60*60) <= 24.0)) inDay = false;//小时数 
	           }catch (Exception e) {
	        	   inDay = false;
			}
	        return inDay;
			}
			
			public static int  getJisuan(String time) {
				try {
					// The yyyy-MM-dd pattern truncates both days to midnight. Today or a future
					// day gives 1, yesterday 2, two days ago 3. Older days and parse failures give
					// 0.
					Date currentTime = sd.parse(time);
					long start = currentTime.getTime();
					 String currentTimeEnd=sd.format(new Date(System.currentTimeMillis()));  
					 Date currentEnd = sd.parse(currentTimeEnd);
					 long end=currentEnd.getTime();
					 int difference=(int)((end-start)/3600000);
					 if(difference<24){  
			             return 1;
			         }else if(difference>=24&&difference<48){  
			             return 2;
			         }else if(difference>=48&&difference<72){  
			             return 3;
			         }  
				} catch (ParseException e) {
					Log.i("getJisuan-参数错误", time);
					e.printStackTrace();
				}  
		         return 0;
			}
			
			public static String getDefaultDay() {
				 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			     Calendar lastDate = Calendar.getInstance();
			        // Moving to the 1st first matters. Calendar.add pins the 31st to the last day
			        // of a shorter next month, and stepping back one day would then miss the
			        // month's end.
			        lastDate.set(Calendar.DATE, 1);//设为当前月的1号 
			     lastDate.add(Calendar.MONTH,1);//加一个月，变为下月的1号 
			     lastDate.add(Calendar.DATE,-1);//减一天，变为当月最后一天 
			 return sdf.format(lastDate.getTime()); 
			}
}
