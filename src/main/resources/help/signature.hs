<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
	<title>Carinski G2B klijent - pomoć</title>
	<maps>
		<homeID>uvod</homeID>
		<mapref location="map.jhm"/>
	</maps>
	<view>
		<name>TOC</name>
		<label>Sadržaj</label>
		<type>javax.help.TOCView</type>
		<data>toc.xml</data>
	</view>
</helpset>
